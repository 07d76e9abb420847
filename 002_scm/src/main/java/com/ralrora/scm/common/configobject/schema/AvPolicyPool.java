/*
 * Holds a list of ObjReference children kept in child group 3 of the inherited children table,
 * with no required members, plus any obsolete items. References can be added, inserted, replaced,
 * removed and looked up by position, by target type, or by target type and name. Loading uses the
 * same SAX hooks and DOM importFromElement as AvGeneral, and output goes to a DOM element or a
 * UTF-8 stream. validate and checkIntegrity accept any content, and setReadonly freezes the pool
 * together with every reference.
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

public class AvPolicyPool extends ConfigObject
{
	private static final long serialVersionUID = 1L;

	public AvPolicyPool() {
		this(true);
	}



	public AvPolicyPool(boolean needInit) {

		this.nameSpace = "schema";

		if(needInit) {
			init();
		}

		// child group: ObjReference
		children.put(3, new ChildGroup(0,Integer.MAX_VALUE));

	}


	public String getObjectTypeName() {
		return "AvPolicyPool";
	}


	/**
	 * Both overloads refuse changes on a read-only pool with an Error; the indexed form inserts at
	 * index through the inherited addChild.
	 */
	public void addObjReference( ObjReference value) {
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(value);
	}

	public void addObjReference(int index, ObjReference value) {
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(index, value);
	}

	/**
	 * Copies group 3 into a new Vector, so adding to or removing from the result leaves the pool
	 * unchanged, though the ObjReference objects themselves are the same ones the pool holds.
	 */
	public Vector<ObjReference>  getObjReference() {


        Vector<ObjReference> v = new Vector<ObjReference>();

		for(Transportable child : children.get(3)) {
		    v.add((ObjReference)child);
		}

		return v;

	}

	public int getObjReferenceCount() {

		ChildGroup childGroup = children.get(3);

		return childGroup.size();
	}

	public ObjReference getObjReference(int index) {

		ChildGroup childGroup = children.get(3);

		return (ObjReference)childGroup.get(index);
	}

	/**
	 * Linear scan that returns the first reference whose target type equals type, or null; when
	 * two references share a type, the later one is never returned. A null type short-circuits to
	 * null instead of throwing.
	 */
	public ObjReference getObjReferenceByType(String type) {
	    if (type==null) return null;

        ChildGroup childGroup = children.get(3);

        for (int i=0; i<childGroup.size(); i++) {
            ObjReference reference = (ObjReference)childGroup.get(i);

            if (type.equals(reference.getTargetType())) {
                return reference;
            }
        }

        return null;
    }

	/**
	 * Same first-match scan, but both target type and name must match; either argument being null
	 * yields null.
	 */
	public ObjReference getObjReferenceByTypeAndName(String type, String name) {
        if (type==null || name==null) return null;

        ChildGroup childGroup = children.get(3);

        for (int i=0; i<childGroup.size(); i++) {
            ObjReference reference = (ObjReference)childGroup.get(i);

            if (type.equals(reference.getTargetType()) && name.equals(reference.getName())) {
                return reference;
            }
        }

        return null;
    }

	/**
	 * Replaces the reference at index through the inherited setChild, after the read-only check.
	 */
	public void setObjReference(int index, ObjReference value) {
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		 setChild(index, value);
	}

	public void removeObjReference( ObjReference value) {
		removeChild(value);
	}

	public int getObjectType() {
		return 146;
	}

	/**
	 * Empty: any number of references, including none, is valid, so validate never rejects the
	 * pool.
	 */
	public void validate() throws ValidationException
	{


	}

	/**
	 * Each ObjReference is appended, so parse order becomes list order. Other types are ignored,
	 * and the Error from a read-only pool is not wrapped as a SAXException.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
		if(sonObject instanceof ObsoleteItem) {
			this.addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
		}
		else if(sonObject instanceof ObjReference) {
			try {
				this.addObjReference((ObjReference)sonObject);
				setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
	}

	public void putTextContent(String tContent) throws SAXException
	{
		//do nothing here
	}


	public void initByAttributes(Attributes attris) throws SAXException
	{
		try {
			readElement(attris);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * The count is read once before the loop; children are only marked read-only, not removed, so
	 * it stays accurate.
	 */
	public void setReadonly() {
		super.setReadonly();
		int objCnt = getObjReferenceCount();
		for (int i=0; i<objCnt; i++) {
			getObjReference(i).setReadonly();
		}

		for(int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}

	}

	public void checkIntegrity() throws SAXException
	{


	}



	/**
	 * Imports every ObjReference child in document order, then the obsolete items, then this
	 * node's own attributes. A missing DeletedI or a DeletedT that does not parse as a long, such
	 * as "abc", raises ValidationException while the references already added stay in the pool.
	 */
	public void importFromElement(Element element) throws ValidationException
	{
		if(!"AvPolicyPool".equals(element.getNodeName())) {
			throw new ValidationException("AvPolicyPool: can't import element("+element.getNodeName()+")!");
		}

		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "ObjReference");

		for(int i = 0; i < v.size(); i++) {

			ObjReference objReferenceObj = new ObjReference();
			objReferenceObj.importFromElement(v.get(i));
			addObjReference(objReferenceObj);
		}


		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if(deletedI == null) {
				throw new ValidationException("AvPolicyPool/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException("AvPolicyPool/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}

			addObsoleteItem(obItem);



		}

		readElement(element);

		this.setClean(false);
	}

	/**
	 * Since validate accepts anything, export always proceeds; references are written in list
	 * order, followed by obsolete items whose DeletedT is omitted when it equals -1.
	 */
	public Element exportToElement(Document doc) throws ValidationException {

		validate();

		Element element = doc.createElement("AvPolicyPool");


		Vector<?> v = this.getChildren();
		for(int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for(int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			if(o.getDeletedT()!=-1L){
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
	 * An empty pool with no obsolete items and no metadata is written as a single self-closing
	 * tag, for example <AvPolicyPool NameSpace="schema" _i=... _v=.../>, while any child, obsolete
	 * item or metadata switches the output to an explicit </AvPolicyPool> close.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			validate();

			StringBuffer strAttrs = new StringBuffer("<AvPolicyPool ");
			if(this.nameSpace!=null&&this.nameSpace.trim().length()>0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}


			strAttrs.append("_i=\"").append(getI()).append("\" ");
				strAttrs.append("_t=\"").append(getT()).append("\" ");
				strAttrs.append("_d=\"").append(getD()).append("\" ");
				strAttrs.append("_v=\"").append(getV()).append("\" ");


			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;

			Vector<?> v = this.getChildren();
			int cNum = v.size();

			int oNum = getObsoleteItemCount();

			if(cNum>0||oNum>0) {
				os_for_xml_generating.write('>');
				closed = true;

				for(int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}

				for(int i = 0; i < getObsoleteItemCount(); i++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}

			}



			// The Metadata element is kept inside the tag by writing '>' first when nothing has
			// opened it yet.
			if(appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if(metadata != null) {
					if(!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}

					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner()!=null){
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}


			if(!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</AvPolicyPool>".getBytes("UTF-8"));
			}



		} catch (IOException e) {
			// I/O failures surface as ValidationException carrying only the message.
			throw new ValidationException(e.getMessage());
		}
	}


}
