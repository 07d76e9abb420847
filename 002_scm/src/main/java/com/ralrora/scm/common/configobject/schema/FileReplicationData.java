/*
 * Holds a FileReplicationData top-level object: a required Id and any number of
 * FileReplicationEntry children in the inherited child group under key 91, plus obsolete-item
 * records. It is filled either from SAX callbacks (initByAttributes, then placeSonObject for each
 * nested object) or from a DOM element through importFromElement. It is written out as a DOM
 * element or as UTF-8 XML text with doSerialize. Setters and add methods throw an Error once
 * setReadonly has locked the object, and setReadonly passes the lock on to every entry and
 * obsolete item. Both output paths start with validate, so a missing Id stops output before
 * anything is produced.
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

public class FileReplicationData extends TopLevelObject {
	
	private static final long serialVersionUID = 1L;
	private String id;
	public FileReplicationData() {
		this(true);
	}	
	public FileReplicationData(boolean needInit) {
		this.nameSpace = "schema";
		if (needInit)
			init();
		// The entry group is registered after the optional init, so it exists either way. Every
		// entry accessor below reads it by this key.
		this.children.put(91, new ChildGroup(0, Integer.MAX_VALUE));
	}	
	public String getObjectTypeName() {
		return "FileReplicationData";
	}	
	public String getId() {
		return this.id;
	}	
	public void setId(String value) {
		// A read-only object fails with an Error rather than a ValidationException.
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		this.id = value;
	}	
	public void addFileReplicationEntry(FileReplicationEntry value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		} else {
			this.addChild(value);
			return;
		}
	}	
	public void addFileReplicationEntry(int index, FileReplicationEntry value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		} else {
			this.addChild(index, value);
			return;
		}
	}	
	/**
	 * Builds a new Vector on each call, so changing the result leaves the children untouched. A
	 * child of another type would fail the cast.
	 */
	public java.util.Vector<FileReplicationEntry> getFileReplicationEntry() {
		java.util.Vector<FileReplicationEntry> v = new java.util.Vector<FileReplicationEntry>();
		Iterator it1 = this.children.get(91).iterator();
		while (it1.hasNext()) {
			Transportable son = (Transportable) it1.next();
			v.add((FileReplicationEntry) son);
		}
		return v;
	}	
	public int getFileReplicationEntryCount() {
		ChildGroup childGroup = this.children.get(91);
		return childGroup.size();
	}	
	/**
	 * The index is passed unchanged to the child group.
	 */
	public FileReplicationEntry getFileReplicationEntry(int index) {
		ChildGroup childGroup = this.children.get(91);
		return (FileReplicationEntry) childGroup.get(index);
	}	
	public void setFileReplicationEntry(int index, FileReplicationEntry value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		} else {
			this.setChild(index, value);
			return;
		}
	}	
	public void removeFileReplicationEntry(FileReplicationEntry value) {
		this.removeChild(value);
	}	
	public int getObjectType() {
		return 92;
	}	
	/**
	 * Only Id is required, and an object with no entries is valid.
	 */
	public void validate() throws ValidationException {
		if (this.id == null) {
			throw new ValidationException(
					"FileReplicationData/Id: attribute is required!");
		}
		
	}	
	/**
	 * Called by the SAX parse for each finished nested object. Anything other than an ObsoleteItem
	 * or FileReplicationEntry is dropped silently.
	 */
	public void placeSonObject(AbstractSchema sonObject)
			throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			this.addObsoleteItem((ObsoleteItem) sonObject);
			this.setClean(false);
		} else if (sonObject instanceof FileReplicationEntry) {
			// The wrapping covers Exceptions only, so the read-only Error escapes unwrapped.
			try {
				this.addFileReplicationEntry((FileReplicationEntry) sonObject);
				this.setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		
	}	
	public void putTextContent(String tContent) throws SAXException {
	}	
	/**
	 * Sets id directly, skipping the read-only check and dirty marking that setId does. A missing
	 * Id is reported as a SAXException wrapping the ValidationException.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = attris.getValue("Id");
			if (value == null) {
				throw new ValidationException(
						"FileReplicationData/Id: attribute is required!");
			}
			this.id = value;
			// The full attribute set is handed to the inherited readElement after Id is taken.
			this.readElement(attris);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
		
	}	
	/**
	 * super is locked first, then every entry and obsolete item, so no part of the tree can be
	 * changed afterwards.
	 */
	public void setReadonly() {
		super.setReadonly();
		int objCnt = this.getFileReplicationEntryCount();
		for (int i = 0; i < objCnt; i++) {
			this.getFileReplicationEntry(i).setReadonly();
		}
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}	
	public void checkIntegrity() throws SAXException {
	}	
	public void importFromElement(Element element)
			throws ValidationException {
		// A wrong tag is rejected before any field is set.
		if (!"FileReplicationData".equals(element.getNodeName())) {
			throw new ValidationException(
					"FileReplicationData: can't import element("
							+ element.getNodeName() + ")!");
		}
		String value = XMLHelper.getAttribute(element, "Id");
		if (value == null) {
			throw new ValidationException(
					"FileReplicationData/Id: attribute is required!");
		}
		this.id = value;
		java.util.ArrayList<Element> v = XMLHelper
				.getChildElementByName(element, "FileReplicationEntry");
		// Entries are imported recursively and appended in document order. A failing entry aborts
		// the import, with earlier entries already added.
		for (int i = 0; i < v.size(); i++) {
			FileReplicationEntry fileReplicationEntryObj = new FileReplicationEntry();
			fileReplicationEntryObj.importFromElement(v.get(i));
			this.addFileReplicationEntry(fileReplicationEntryObj);
		}
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i=0;i<obsoleteItems.size();i++){
			Element e = obsoleteItems.get(i);
			// DeletedI is required. DeletedT, if present, must parse as a long: "7" gives 7, while
			// "seven" is reported as a ValidationException with the parse error's message.
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if(deletedI == null){
				throw new ValidationException("FileReplicationData/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT != null){
				try{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}catch(Exception ex){
					throw new ValidationException("FileReplicationData/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}			
		// readElement gets the element once children are read, and setClean(false) then marks the
		// result as not clean.
		this.readElement(element);
		this.setClean(false);
		
	}
	public Element exportToElement(Document doc)
			throws ValidationException {
		this.validate();
		Element element = doc.createElement("FileReplicationData");
		if (this.id != null) {
			element.setAttribute("Id", this.id);
		}
		// Children are exported in getChildren order, each through its own exportToElement, before
		// the obsolete items.
		java.util.Vector<?> v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for(int i=0;i<getObsoleteItemCount();i++){
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is omitted, so that item is exported with DeletedI only.
			if(o.getDeletedT() != -1){
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		this.updateElement(element);
		return element;
	}	
	/**
	 * The one-argument form never appends Metadata.
	 */
	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		this.doSerialize(os_for_xml_generating, false);	}
	public void doSerialize(OutputStream os_for_xml_generating,
			boolean appendMetadata) throws ValidationException {
		try {
			this.validate();
			// Each attribute ends in a space, and the string is trimmed before writing. The tag
			// therefore never has a space before '>' or "/>".
			StringBuffer strAttrs = new StringBuffer(
					"<FileReplicationData ");
			if (this.id != null) {
				// Id is escaped by checkXMLContent. The namespace is written unescaped, and only
				// when not blank.
				strAttrs.append("Id=\"")
						.append(AbstractSchema.checkXMLContent(this.id))
						.append("\" ");
			}
			if (this.nameSpace != null
					&& this.nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append(
						"\" ");
			}
			// 加入global属性			
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			// closed tracks whether '>' has gone out. With no entries, obsolete items or metadata
			// the output is one self-closing tag; otherwise it ends with the closing tag.
			boolean closed = false;
			java.util.Vector<?> v = this.getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();			
			if (cNum > 0 || oNum > 0) {
				os_for_xml_generating.write((int) '>');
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
			// Metadata follows the children. When nothing has opened the tag yet, '>' is written
			// first so the Metadata element sits inside it.
			if(appendMetadata){
				MetadataAttributes metadata = getMetadataAttributes();
				if(metadata != null){
					if (!closed) {
						os_for_xml_generating.write((int) '>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					// Owner is added only when present, while the checksum is always written.
					if(metadata.getOwner() != null){
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write(
						"</FileReplicationData>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}

}
