/*
 * A schema config object that keeps an ordered group of ObjReference children alongside obsolete
 * items, and carries them through SAX parsing, DOM import and export, and direct UTF-8 XML output.
 * A SAX parse calls initByAttributes for the element's own attributes, then placeSonObject once
 * per parsed child. importFromElement and exportToElement mirror each other over DOM, and
 * doSerialize writes the same content straight to a stream. The add and set methods refuse changes
 * once setReadonly has run, and setReadonly passes that state on to every reference and obsolete
 * item.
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

public class TdadPolicyPool extends ConfigObject {

	private static final long serialVersionUID = 1L;

	// key of the ObjReference child group
	private static final int child_getObjReference = 3;

	public TdadPolicyPool() {
		this(true);
	}

	/**
	 * The child group is registered whether or not init() runs, so the accessors below always find
	 * a group, created with bounds 0 and Integer.MAX_VALUE.
	 */
	public TdadPolicyPool(boolean needInit) {
		nameSpace= "schema";

		if (needInit) init();

		children.put(child_getObjReference,
					 new ChildGroup(0,Integer.MAX_VALUE));
	}

	public String getObjectTypeName() {
		return "TdadPolicyPool";
	}


	/**
	 * The read-only check throws an Error rather than an Exception, so the catch blocks in
	 * placeSonObject do not wrap it.
	 */
	public void addObjReference(ObjReference value) {
		if( isReadonly() )
			throw new Error("The schema object is got by readonly, can't be changed!");

		addChild(value);
	}

	public void addObjReference(int index,ObjReference value) {
		if( isReadonly() )
			throw new Error("The schema object is got by readonly, can't be changed!");

		addChild(index,value);
	}

	/**
	 * Builds a fresh Vector on each call, so adding to or removing from the result leaves the
	 * stored group unchanged.
	 */
	public Vector<ObjReference> getObjReference() {
		Vector<ObjReference> v = new Vector<ObjReference>();
		for (Transportable child :
			 children.get(child_getObjReference)) {
			v.add((ObjReference)child);
		}
		return v;
	}

	public int getObjReferenceCount() {
		ChildGroup childGroup = children.get(child_getObjReference);
		return childGroup.size();
	}

	public ObjReference getObjReference(int index) {
		ChildGroup childGroup = children.get(child_getObjReference);
		return (ObjReference)childGroup.get(index);
	}

	/**
	 * Linear scan in group order that returns the first match. A null type returns null without
	 * scanning, and a reference whose target type is null never matches.
	 */
	public ObjReference getObjReferenceByType(String type) {
		if (type == null) return null;
		ChildGroup childGroup = children.get(child_getObjReference);
		for (int i=0; i<childGroup.size(); i++) {
			ObjReference reference = (ObjReference)childGroup.get(i);
			if (type.equals(reference.getTargetType())) return reference;
		}
		return null;
	}

	/**
	 * Both fields must match. For example, two references of type "A" named "x" and "y" queried
	 * with ("A", "y") return the second one.
	 */
	public ObjReference getObjReferenceByTypeAndName(String type, String name) {
		if (type == null || name == null) return null;
		ChildGroup childGroup = children.get(child_getObjReference);
		for (int i=0; i<childGroup.size(); i++) {
			ObjReference reference = (ObjReference)childGroup.get(i);
			if (type.equals(reference.getTargetType()) && name.equals(reference.getName())) return reference;
		}
		return null;
	}

	public void setObjReference(int index,ObjReference value) {
		if( isReadonly() )
			throw new Error("The schema object is got by readonly, can't be changed!");

		setChild(index,value);
	}

	public void removeObjReference(ObjReference value) {
		removeChild(value);
	}


	public int getObjectType() {
		return 164;
	}

	public void validate() throws ValidationException {
	}

	/**
	 * Obsolete items are checked first. ObjReference children are added and mark the object dirty,
	 * and any other child type is silently ignored.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException{
		if( sonObject instanceof ObsoleteItem ) {
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}


		if( sonObject instanceof ObjReference ) {
			try {
				addObjReference((ObjReference)sonObject);
				setClean(false);
				return;
			}
			catch (RuntimeException ex) {
				throw new SAXException(ex);
			}
			catch (Exception ex) {
				throw new SAXException(ex);
			}
		}
	}

	public void putTextContent(String tContent) throws SAXException {
	}


	/**
	 * Any exception from readElement is rethrown as a SAXException so the parser can report it.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			readElement(attris);
			return;
		}
		catch (RuntimeException ex) {
			throw new SAXException(ex);
		}
		catch (Exception ex) {
			throw new SAXException(ex);
		}
	}

	/**
	 * Marks this object before its children. The reference count is read once, while the obsolete
	 * count is re-read on every pass.
	 */
	public void setReadonly() {
		super.setReadonly();

		int objCnt =  getObjReferenceCount();
		for( int i = 0; i< objCnt; i++ ) {
			getObjReference(i).setReadonly();
		}

		for( int i = 0; i< getObsoleteItemCount(); i++ ) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
		return;
	}

	public void checkIntegrity() throws SAXException{
	}


	/**
	 * The element name must be exactly "TdadPolicyPool". References are imported first, then
	 * obsolete items, and readElement reads this object's own attributes last.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!"TdadPolicyPool".equals(element.getNodeName()))
			throw new ValidationException(
					"TdadPolicyPool: can't import element(" +
					element.getNodeName() + ")!");

		ArrayList<Element> v = XMLHelper.getChildElementByName(
				element, "ObjReference");
		for (int i = 0; i < v.size(); i++) {
			ObjReference objReferenceObj = new ObjReference();
			objReferenceObj.importFromElement(v.get(i));
			addObjReference(objReferenceObj);
		}


		ArrayList<Element> obsoleteItems =
		XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);

			// DeletedI is mandatory. DeletedT is optional, but a value such as "abc" fails
			// Long.parseLong and becomes a ValidationException carrying the parse message.
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null)
				throw new ValidationException(
						"TdadPolicyPool/ObsoleteItem/DeletedI: element is require!");

			ObsoleteItem obItem = new ObsoleteItem(deletedI);

			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				}
				catch (Exception ex) {
					throw new ValidationException(
							"TdadPolicyPool/ObsoleteItem/DeletedT: invalid attribute value! " +
							ex.getMessage());
				}
			}

			addObsoleteItem(obItem);
		}

		readElement(element);
		setClean(false);
	}


	/**
	 * Exports every child from getChildren(), not only references, in stored order, followed by
	 * obsolete items. A DeletedT of -1 is left out, so it reads back as absent.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		validate();

		Element element = doc.createElement("TdadPolicyPool");

		Vector<?> v =getChildren();
		for( int i=0;i<v.size();i++ ) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);

			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());

			if (o.getDeletedT() != -1)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));

			element.appendChild(e);
		}

		updateElement(element);
		return element;
	}


	/**
	 * Same output as the two-argument form, without metadata.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}


	/**
	 * With no children, obsolete items or written metadata, the result is a self-closing tag such
	 * as <TdadPolicyPool NameSpace="schema" _i=".." _t=".." _d=".." _v=".."/>. Otherwise the '>'
	 * is written once and the element ends with a closing tag.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			validate();
			StringBuffer strAttrs = new StringBuffer("<TdadPolicyPool ");

			// The NameSpace attribute is omitted when the value is null or blank.
			if( nameSpace!=null && nameSpace.trim().length() >0 ) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}

			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");

			// trim() drops the trailing space from the last attribute, so that either '>' or "/>"
			// can follow directly.
			os_for_xml_generating.write( strAttrs.toString().trim().getBytes("UTF-8") );

			// Records whether '>' has already been written, so that metadata added after the
			// children does not emit it a second time.
			boolean closed = false;

			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();

			if( cNum>0 || oNum>0 ) {
				os_for_xml_generating.write( '>' );
				closed = true;

				for( int i=0;i<v.size();i++ ) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize( os_for_xml_generating );
				}

				for (int i = 0; i < getObsoleteItemCount(); i++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}

			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata!=null) {
					// Metadata alone can open the element, because it is written as a nested
					// child.
					if (!closed) {
						os_for_xml_generating.write( '>' );
						closed = true;
					}

					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner()!=null) {
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");

					os_for_xml_generating.write( metaStr.toString().getBytes("UTF-8") );
				}
			}

			if (!closed)
				os_for_xml_generating.write( "/>".getBytes("UTF-8") );
			else
				os_for_xml_generating.write( "</TdadPolicyPool>".getBytes("UTF-8") );
		}
		catch (IOException e) {
			// Only the message of the IOException is kept in the ValidationException.
			throw new ValidationException(e.getMessage());
		}
	}


}
