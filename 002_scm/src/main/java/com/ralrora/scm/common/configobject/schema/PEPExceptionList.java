/*
 * Holds the "PEPExceptionList" container: a list of PEPException entries kept in child group 826,
 * plus ObsoleteItem entries, with no attributes of its own beyond the base-class ones. It is
 * filled by SAX (placeSonObject appends each parsed PEPException), by importFromElement, or by the
 * add and set methods, and written through exportToElement or doSerialize. In every case the
 * per-entry work is delegated to each PEPException's own import, export or serialize method.
 * setReadonly freezes the list and then every entry and obsolete item.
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
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PEPExceptionList extends ConfigObject {

	private static final long serialVersionUID = 1L;

	public PEPExceptionList() {
		this(true);
	}

	/**
	 * The group is created with bounds 0 and Integer.MAX_VALUE and keyed by 826, which is the
	 * value PEPException.getObjectType returns.
	 */
	public PEPExceptionList(boolean needInit) {
		nameSpace="schema";
		if (needInit)
			init();
		// child group for any number of PEPException entries (type 826)
		children.put(826, new ChildGroup(0,
				Integer.MAX_VALUE));
	}

	public String getObjectTypeName() {
		return "PEPExceptionList";
	}

    public void addPEPException(PEPException value) {
	    if (isReadonly())
	    	 throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		this.addChild(value);
	}
    /**
     * The index is passed straight to addChild, which places the entry at that position rather
     * than at the end.
     */
    public void addPEPException(int index,PEPException value) {
	    if (isReadonly())
	    	 throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		this.addChild(index,value);
	}

	/**
	 * Builds a new Vector in group iteration order. Adding to or removing from it does not change
	 * the list, but the PEPException objects inside are the live children.
	 */
	public Vector<PEPException> getPEPException() {
	Vector v = new Vector();
	ChildGroup group=children.get(826);
	Iterator it = group.iterator();
	while (it.hasNext()) {
		v.add((PEPException)it.next());
	}
	return v;
	}		
    public int getPEPExceptionCount() {
    ChildGroup childGroup=children.get(826);
	    return (childGroup.size());
	}

	/**
	 * The index goes straight to ChildGroup.get; no range check is made here.
	 */
	public PEPException getPEPException(int index) {
	ChildGroup childGroup=children.get(826);
	    return (PEPException) childGroup.get(index);
	}

	/**
	 * Replaces the entry at the given index through setChild, after the same read-only check as
	 * the add methods.
	 */
	public void setPEPException(int index, PEPException value) {
	    if (isReadonly())
	    	 throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		setChild(index,value);
	}	
	
	public void removePEPException(PEPException value){
		this.removeChild(value);
	}

	public int getObjectType() {
		return 822;
	}

	public void validate() throws ValidationException {
	
	}

	/**
	 * Parsed PEPException objects are appended in arrival order, so document order is kept. Object
	 * types other than ObsoleteItem and PEPException are ignored. An Error from a read-only list
	 * propagates unwrapped.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) { // place an obsolete item...
			this.addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
			return;
		}

		if (sonObject instanceof PEPException) {
			try {
				this.addPEPException((PEPException) sonObject);
				setClean(false);
				return;
			} catch (RuntimeException cvE) {
				throw new SAXException(cvE);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
	}

	public void putTextContent(String tContent) throws SAXException {}

	/**
	 * The list has no attributes of its own, so only the base-class attributes are read.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			super.readElement(attris);

		} catch (RuntimeException cvE) {
			throw new SAXException(cvE);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	public void setReadonly() {
		super.setReadonly();

		int objCnt;
		// The count is read once before the loop.
		objCnt = this.getPEPExceptionCount();
			for (int i = 0; i < objCnt; i++) {
				this.getPEPException(i).setReadonly();
			}

		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {		
	}


	// xml serialization related:
	public void importFromElement(Element element) throws ValidationException {
		if (!"PEPExceptionList".equals(element.getNodeName()))
			throw new ValidationException("PEPExceptionList: can't import element("
					+ element.getNodeName() + ")!");
		//import data from child element PEPException
		ArrayList v = XMLHelper.getChildElementByName(element,"PEPException");
		// Each PEPException child element becomes a new object that is imported and then appended.
		// If one entry fails, the entries already appended stay in the list.
		for( int i=0 ; i < v.size(); i++){
				PEPException pEPExceptionObj = new PEPException();
				pEPExceptionObj.importFromElement((Element)v.get(i));
				this.addPEPException(pEPExceptionObj);
					}


		// import Obsolete data items:
		ArrayList obsoleteItems = XMLHelper.getChildElementByName(element,
				"ObsoleteItem");

		Element e;
		String deletedI;
		String deletedT;

		for (int i = 0; i < obsoleteItems.size(); i++) {
			e = (Element) obsoleteItems.get(i);

			// element DeletedI is required!
			deletedI = XMLHelper.getAttribute(e, "DeletedI");
			// DeletedI is required; its absence stops the import after all PEPException entries
			// have been added.
			if (deletedI == null)
				throw new ValidationException(
						"PEPExceptionList/ObsoleteItem/DeletedI: element is require!");
			else {
				ObsoleteItem obItem = new ObsoleteItem(deletedI);
				// optional element:
				deletedT = XMLHelper.getAttribute(e, "DeletedT");
				if (deletedT != null) {
					try {
						// A non-numeric DeletedT, such as "12x", is reported as a
						// ValidationException that includes the parse error message.
						obItem.setDeletedT(Long.parseLong(deletedT));
					} catch (Exception ex) {
						throw new ValidationException(
								"PEPExceptionList/ObsoleteItem/DeletedT: invalid attribute value! "
										+ ex.getMessage());
					}
				}
				this.addObsoleteItem(obItem);
			}
		}
		// Base-class attributes are read last, and the list is marked not clean.
		super.readElement(element);
		setClean(false);
	}

	public Element exportToElement(Document doc) throws ValidationException {
		Element element;
		validate();

		element = doc.createElement("PEPExceptionList"); // create current element...
		Vector v = this.getChildren(); // export all the children:
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for (int i = 0; i < this.getObsoleteItemCount(); i++) { // export
																// obsoleteItems...
			ObsoleteItem o = this.getObsoleteItem(i);

			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// -1 marks an item with no deletion time, and no DeletedT attribute is written for it.
			if (o.getDeletedT() != -1)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));

			element.appendChild(e);

		}

        super.updateElement(element);
		return element;
	}
	
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
		 doSerialize(os_for_xml_generating, false);
	 }
	 
	public void doSerialize(OutputStream os_for_xml_generating,boolean appendMetadata) throws ValidationException {
		try {
			validate();

			// Only NameSpace and the _i, _t, _d, _v attributes are written. For example, an empty
			// list with no metadata and the constructor's nameSpace serializes as
			// <PEPExceptionList NameSpace="schema" _i=... _v="..."/>.
			StringBuffer strAttrs = new StringBuffer("<PEPExceptionList ");
			if(this.nameSpace != null && this.nameSpace.trim().length() > 0){
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}

			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;
			Vector v = this.getChildren(); // export all the children:
			int cNum,oNum;
			cNum = v.size();
			oNum = this.getObsoleteItemCount();
			// The element is opened with '>' only if there is content; each PEPException child
			// then writes itself completely.
			if( cNum > 0 || oNum > 0 ){
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}

				for (int i = 0; i < this.getObsoleteItemCount(); i++) { // export obsoleteItems...
					ObsoleteItem o = this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}

			}

			// When requested, metadata goes after the children and obsolete items. It opens the
			// element if nothing else did.
			if(appendMetadata)
			{
				MetadataAttributes metadata = getMetadataAttributes();
				if(metadata != null)
				{
					if(!closed)
					{
						os_for_xml_generating.write('>');
						closed = true;
					}					
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner() != null)
					{
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");						
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}

			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</PEPExceptionList>".getBytes("UTF-8"));
			}

		} catch (IOException e) {
			// An IOException from the stream is reported as a ValidationException with its message
			// only.
			throw new ValidationException(e.getMessage());
		}
	 }

}
