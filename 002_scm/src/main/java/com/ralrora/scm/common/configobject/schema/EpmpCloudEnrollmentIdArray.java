/*
 * Holds a list of cloud-enrollment records under a single required Id and keeps them as children
 * in the group keyed 814, the type number each record reports. Records arrive through the add and
 * set methods, through SAX parsing via placeSonObject, or from a DOM element in importFromElement,
 * which builds and imports each child. exportToElement and doSerialize validate the array's own Id
 * and then write each child through that child's own export, followed by the obsolete items.
 * setReadonly freezes the array, every child record and every obsolete item.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.TopLevelObject;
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

public class EpmpCloudEnrollmentIdArray extends TopLevelObject {

	private static final long serialVersionUID = 1L;

	private String id;	

	public EpmpCloudEnrollmentIdArray(){
		this(true);
	}
	
	/**
	 * The 814 group is added after the needInit branch, so the group lookups in the accessors find
	 * it whichever constructor is used.
	 */
	public EpmpCloudEnrollmentIdArray(boolean needInit){
		nameSpace = "schema";
		if (needInit) {
			init();
		}
		// child group for EpmpCloudEnrollmentId objects (type 814)
		children.put(Integer.valueOf(814), new ChildGroup(0, Integer.MAX_VALUE));
	}
	
	public String getObjectTypeName() { return "EpmpCloudEnrollmentIdArray"; }
	
	public String getId() {
		return this.id ;
	}
	
	public void setId( String value )
	{
		if (this.isReadonly()) { throw new Error("The schema object is got by readonly, can't be changed!"); }
		this.setDirty();
		this.id = value;
	}
	



	

	/**
	 * Refuses a read-only array before delegating to addChild, which files the record under its
	 * object type.
	 */
	public void addEpmpCloudEnrollmentId(EpmpCloudEnrollmentId value)
	{
		if (this.isReadonly()) { throw new Error("The schema object is got by readonly, can't be changed!"); }
		this.addChild(value);
	}
	
	public void addEpmpCloudEnrollmentId(int index, EpmpCloudEnrollmentId value)
	{
		if (this.isReadonly()) { throw new Error("The schema object is got by readonly, can't be changed!"); }
		this.addChild(index, value);
	}
		
	/**
	 * Builds a new Vector from the 814 group on each call; adding to or removing from the result
	 * does not change the array's children.
	 */
	public 	Vector<EpmpCloudEnrollmentId>
	getEpmpCloudEnrollmentId() {
		Vector<EpmpCloudEnrollmentId> v = new Vector<EpmpCloudEnrollmentId>();
		ChildGroup listV = this.children.get(Integer.valueOf(814));
		for (Iterator<?> i = listV.iterator(); i.hasNext(); ) {
			v.add( (EpmpCloudEnrollmentId)i.next() );
		}
		return v;
	}

	public int getEpmpCloudEnrollmentIdCount() {
		ChildGroup childGroup = this.children.get(Integer.valueOf(814));
		return childGroup.size();
	}

	/**
	 * Looks the record up by position within the 814 group; the index range is whatever
	 * ChildGroup.get enforces.
	 */
	public EpmpCloudEnrollmentId getEpmpCloudEnrollmentId( int index ) {
		ChildGroup childGroup = this.children.get(Integer.valueOf(814));
		return (EpmpCloudEnrollmentId)childGroup.get(index);
	}

	/**
	 * Checked against read-only mode like the add methods, then delegated to setChild at the given
	 * position.
	 */
	public void setEpmpCloudEnrollmentId( int index, EpmpCloudEnrollmentId value ) {
		if (this.isReadonly()) { throw new Error("The schema object is got by readonly, can't be changed!"); }
		this.setChild(index, value);
	}

	public void removeEpmpCloudEnrollmentId( EpmpCloudEnrollmentId value ) {
		this.removeChild(value);
	}

	
	



	public int getObjectType() {
		// Type number of the array itself; its child records use 814.
		return 813;
	}
	
	/**
	 * Only the array's own Id is required; child records are checked when they are exported or
	 * serialized.
	 */
	public void validate() throws ValidationException {
		if(id==null) {
			throw new ValidationException("EpmpCloudEnrollmentIdArray/Id: attribute is required!");
		}
		
	}
		


	/* init object info. */
	
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Obsolete items and EpmpCloudEnrollmentId records are both taken from the parser; any
		// other child type is ignored.
		if (sonObject instanceof ObsoleteItem) {
			ObsoleteItem item = (ObsoleteItem) sonObject;
			this.addObsoleteItem(item);
			this.setClean(false);
			return;
		}
		if (sonObject instanceof EpmpCloudEnrollmentId) {
			try {
				EpmpCloudEnrollmentId child = (EpmpCloudEnrollmentId) sonObject;
				// Adding through addEpmpCloudEnrollmentId keeps the read-only check, and the
				// resulting Error is caught and rethrown as SAXException.
				this.addEpmpCloudEnrollmentId(child);
				this.setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
		
	}
	
	public void putTextContent(String tContent) throws SAXException {
		
	}

	/**
	 * Only Id is read from the attributes; children arrive later, one at a time, through
	 * placeSonObject.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = attris.getValue("Id");
			if (value == null) {
				throw new com.ralrora.scm.common.configobject.ValidationException("EpmpCloudEnrollmentIdArray/Id: attribute is required!");
			}
			this.id = value;
			
			
	
			this.readElement(attris);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}
	
	
	/*  operations on object */
	
	public void setReadonly() {
		super.setReadonly();
		// The count is read once before the loop, and each child is frozen before the obsolete
		// items are.
		for (int i = 0, objCnt = this.getEpmpCloudEnrollmentIdCount(); i < objCnt; i++) {
			this.getEpmpCloudEnrollmentId(i).setReadonly();
		}
		
		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			o.setReadonly();
		}
	}
	
	public void checkIntegrity() throws SAXException {
		return;
	}

	/* import / export XML */
	public void importFromElement(Element element) throws ValidationException{
		// A wrongly named element is rejected before the Id or any children are read.
		if (!"EpmpCloudEnrollmentIdArray".equals(element.getNodeName())) {
			throw new ValidationException("EpmpCloudEnrollmentIdArray: can't import element(" + element.getNodeName() + ")!");
		}

		String value = XMLHelper.getAttribute(element, "Id");
		if (value == null) { throw new ValidationException("EpmpCloudEnrollmentIdArray/Id: attribute is required!"); }
		this.id = value;

		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "EpmpCloudEnrollmentId");

		for (int i = 0; i < v.size(); i++) {

			// Each child element goes into a new record, which checks its own name and attributes
			// and imports its own obsolete items; its ValidationException aborts the array import.
			EpmpCloudEnrollmentId epmpCloudEnrollmentIdObj = new EpmpCloudEnrollmentId();
			epmpCloudEnrollmentIdObj.importFromElement(v.get(i));

			// Goes through the add method, so importing into a read-only array throws an Error at
			// the first child.
			this.addEpmpCloudEnrollmentId(epmpCloudEnrollmentIdObj);
		}
		
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			// The messages here name the array, not the child, so a failure can be traced to this
			// level.
			if (deletedI == null) { throw new ValidationException("EpmpCloudEnrollmentIdArray/ObsoleteItem/DeletedI: element is require!"); }
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT != null){
				try{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}
				catch(Exception ex){
					throw new ValidationException("EpmpCloudEnrollmentIdArray/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}
			
		this.readElement(element);

		this.setClean(false);
	}
	
	public Element exportToElement(Document doc) throws ValidationException {
		// Only the array's own Id is validated here; each child's exportToElement then validates
		// that child, so one incomplete record fails the whole export.
		this.validate();
		
		Element element = doc.createElement("EpmpCloudEnrollmentIdArray");

		if(id != null)
			element.setAttribute("Id", id);
		
		
		Vector<?> v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			// Each child adds its own element, with its own attributes and obsolete items, under
			// the array element.
			element.appendChild(t.exportToElement(doc));
		}
		
			for (int i = 0; i < this.getObsoleteItemCount(); i++) {
				ObsoleteItem o = this.getObsoleteItem(i);
				Element e = doc.createElement("ObsoleteItem");
				e.setAttribute("DeletedI", o.getDeletedI());
				if (o.getDeletedT() != -1) { e.setAttribute("DeletedT", String.valueOf(o.getDeletedT())); }
				element.appendChild(e);
			}

		this.updateElement(element);

		return element;
	}
	
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		this.doSerialize(os_for_xml_generating, false);
	}

	/**
	 * Follows the same layout as the child record's doSerialize, with Id as the only own
	 * attribute.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			this.validate();

			StringBuffer strAttrs = new StringBuffer("<EpmpCloudEnrollmentIdArray ");

			if(id != null)
				strAttrs.append("Id=\"").append(checkXMLContent(id)).append("\" ");
			
			if ((this.nameSpace != null) && (this.nameSpace.trim().length() > 0)) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");

			// Trimming drops the trailing space of the last attribute before ">" or "/>" follows.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;
			
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			
			// Even one child or one obsolete item makes the tag open with ">" instead of closing
			// itself.
			if ((cNum > 0) || (oNum > 0)) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					// Children use the single-argument doSerialize, so metadata is written only
					// for the array when appendMetadata is set, never for its records.
					t.doSerialize(os_for_xml_generating);
				}
				
				for (int i = 0; i < this.getObsoleteItemCount(); i++) {
					ObsoleteItem o = this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}

			if (appendMetadata) {
				MetadataAttributes metadata = this.getMetadataAttributes();
				if (metadata != null) {
					// With no children and no obsolete items, metadata still opens the tag, so the
					// output ends with an end tag rather than "/>".
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}

					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");

					metaStr.append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner()!=null) {
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");

					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}

			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</EpmpCloudEnrollmentIdArray>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// Write failures, including those while children are serialized, surface as
			// ValidationException carrying only the message.
			throw new ValidationException(e.getMessage());
		}
	}
	
}
