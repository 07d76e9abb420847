/*
 * Keeps a scan-options node that needs exactly one CompressedFiles, one StorageMigration and one
 * Throttling child, and converts it between SAX parse events, DOM elements and raw XML bytes on a
 * stream. The constructor registers one child group per type in the inherited children map, and
 * every getter, setter, integrity check and validation step reads those groups. Imports fill the
 * children in a fixed order, then obsolete items, then the element's attributes. Readonly state
 * set through setReadonly reaches all three children and every obsolete item, and after that each
 * setter throws an Error. Both export paths validate first, so a partly built object is never
 * written.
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

public class AdvancedScanOptions extends ConfigObject {

	private static final long serialVersionUID = 1L;

	public AdvancedScanOptions() {
		this(true);
	}
	
	/**
	 * init() runs only when needInit is true, but the three child groups are always registered
	 * afterwards; every accessor depends on these entries existing.
	 */
	public AdvancedScanOptions(boolean needInit) {
		super();
		nameSpace = "schema";
	    if (needInit) {
	        init();
	    }
	    
		children.put(618, new ChildGroup(1,1)); //CompressedFiles
		children.put(669, new ChildGroup(1,1)); //StorageMigration
		children.put(670, new ChildGroup(1,1)); //Throttling
	}

	public String getObjectTypeName() {
		return "AdvancedScanOptions";
	}
	
	/**
	 * Gives the first object in its group, or null if the group is empty; the cast assumes only
	 * CompressedFiles objects are stored under this key.
	 */
	public CompressedFiles getCompressedFiles() {
		ChildGroup childGroup = this.children.get(618);
		if (childGroup.size() > 0) return (CompressedFiles)childGroup.get(0);
		return null;
	}

	/**
	 * A readonly object throws an Error here, which is not a checked ValidationException. A null
	 * value removes the existing child if one is present, and is a no-op when there is none.
	 */
	public void setCompressedFiles(CompressedFiles value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value==null) {
	    	CompressedFiles obj = getCompressedFiles();
	    	if (obj!=null) removeChild(obj);
		} else {
			setChild(value);
		}
	}
	
	public StorageMigration getStorageMigration() { 
		ChildGroup childGroup = this.children.get(669);
		if (childGroup.size() > 0) return (StorageMigration)childGroup.get(0);
		return null;
	}

	/**
	 * Follows the same readonly and null rules as setCompressedFiles, applied to the
	 * StorageMigration group.
	 */
	public void setStorageMigration(StorageMigration value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value==null) {
	    	StorageMigration obj = getStorageMigration();
	    	if (obj!=null) removeChild(obj);
		} else {
			setChild(value);
		}
	}
	
	public Throttling getThrottling() { 
		ChildGroup childGroup = this.children.get(670);
		if (childGroup.size() > 0) return (Throttling)childGroup.get(0);
		return null;
	}

	/**
	 * Follows the same readonly and null rules as setCompressedFiles, applied to the Throttling
	 * group.
	 */
	public void setThrottling(Throttling value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value==null) {
	    	Throttling obj = getThrottling();
	    	if (obj!=null) removeChild(obj);
		} else {
			setChild(value);
		}
	}

	public int getObjectType() {
		return 668;
	}
	
	/**
	 * The checks run in declaration order, so when several children are missing only the first,
	 * CompressedFiles, is reported.
	 */
	public void validate() throws ValidationException {
		if (this.getCompressedFiles()==null) throw new ValidationException("AdvancedScanOptions/CompressedFiles: attribute is required!");
		if (this.getStorageMigration()==null) throw new ValidationException("AdvancedScanOptions/StorageMigration: attribute is required!");
		if (this.getThrottling()==null) throw new ValidationException("AdvancedScanOptions/Throttling: attribute is required!");
	}

	// The implemented interfaces of SAX Handler
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Invoked by the parser with each completed child. Obsolete items are handled before the
		// typed children, and any object of another type is silently ignored. Every accepted
		// object sets the changed flag through setClean(false).
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
			return ;
		}
		// Exceptions raised by the setter are wrapped in a SAXException to end the parse. The
		// Error thrown for a readonly object is not caught by either clause and escapes unchanged.
		if (sonObject instanceof CompressedFiles) {
			try {
				this.setCompressedFiles((CompressedFiles)sonObject);
				setClean(false);
				return ;
	 		} catch (RuntimeException e) 
			{ throw new SAXException(e); 
	 		} catch (Exception t) { throw new SAXException(t); }
		}
		if (sonObject instanceof StorageMigration) {
			try {
				this.setStorageMigration((StorageMigration)sonObject);
				setClean(false);
				return ;
	 		} catch (RuntimeException e) 
			{ throw new SAXException(e); 
	 		} catch (Exception t) { throw new SAXException(t); }
		}
		if (sonObject instanceof Throttling) {
			try {
				this.setThrottling((Throttling)sonObject);
				setClean(false);
				return ;
	 		} catch (RuntimeException e) 
			{ throw new SAXException(e); 
	 		} catch (Exception t) { throw new SAXException(t); }
		}
	}
	/**
	 * Character content of this element is discarded.
	 */
	public void putTextContent (String tContent) throws SAXException {
	}
	/**
	 * Failures while reading the attributes reach the parser as a SAXException.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
	    try {
	    	this.readElement(attris);
	 		} catch (RuntimeException e) 
			{ throw new SAXException(e); 
	 		} catch (Exception t) { throw new SAXException(t); }
	}
	/**
	 * This object is frozen before its children, and then each non-null child and each obsolete
	 * item is frozen, so the whole tree rejects later changes.
	 */
	public void setReadonly() { 
		super.setReadonly();
		if (this.getCompressedFiles()!=null) getCompressedFiles().setReadonly();
		if (this.getStorageMigration()!=null) getStorageMigration().setReadonly();
		if (this.getThrottling()!=null) getThrottling().setReadonly();
		for (int i=0;i<getObsoleteItemCount();i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}
	public void checkIntegrity() throws SAXException {
		try {
			// The size() result is unused; the call only throws when no group is registered for
			// the key, and that failure is reported as a SAXException naming the missing element
			// type.
			this.children.get(618).size();
	 		} catch (Throwable t) { throw new SAXException("AdvancedScanOptions: can't import element == CompressedFiles!"); } //compressedFiles
		try {
			this.children.get(669).size();
	 		} catch (Throwable t) { throw new SAXException("AdvancedScanOptions: can't import element == StorageMigration!"); } //storageMigration
		try {
			this.children.get(670).size();
	 		} catch (Throwable t) { throw new SAXException("AdvancedScanOptions: can't import element == Throttling!"); } //throttling
	}
	
	// The implemented interfaces of Transportable
    @SuppressWarnings("unchecked")
		public void importFromElement(Element element) throws ValidationException {
    	// Only an element named exactly AdvancedScanOptions is accepted; any other name fails
    	// before its children are examined.
    	if (!"AdvancedScanOptions".equals(element.getNodeName())) throw new ValidationException("AdvancedScanOptions: can't import element("+element.getNodeName()+")!");

		ArrayList<Element> v;
		
		v = XMLHelper.getChildElementByName(element, "CompressedFiles");
		// Each child type must appear exactly once. Because the children are set in order, a
		// missing Throttling element throws after CompressedFiles and StorageMigration are already
		// attached, which leaves the object partly filled.
		if (v.size()!=1) throw new ValidationException("AdvancedScanOptions/CompressedFiles: element is require!");

		CompressedFiles compressedFilesObj = new CompressedFiles();
		compressedFilesObj.importFromElement(v.get(0));
		// If this object is readonly, the setter throws an Error here, after the child has already
		// been parsed.
		this.setCompressedFiles(compressedFilesObj);
		
		v = XMLHelper.getChildElementByName(element, "StorageMigration");
		if (v.size()!=1) throw new ValidationException("AdvancedScanOptions/StorageMigration: element is require!");

		StorageMigration storageMigrationObj = new StorageMigration();
		storageMigrationObj.importFromElement(v.get(0));
		this.setStorageMigration(storageMigrationObj);
		
		v = XMLHelper.getChildElementByName(element, "Throttling");
		if (v.size()!=1) throw new ValidationException("AdvancedScanOptions/Throttling: element is require!");

		Throttling throttlingObj = new Throttling();
		throttlingObj.importFromElement(v.get(0));
		this.setThrottling(throttlingObj);
		
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i=0;i<obsoleteItems.size();i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			// An obsolete item without DeletedI aborts the import. DeletedT is optional, but a
			// non-numeric value such as "7a" makes Long.parseLong fail, and that is rethrown as a
			// ValidationException.
			if (deletedI==null) throw new ValidationException("AdvancedScanOptions/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT!=null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException("AdvancedScanOptions/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}

		// The element's own attributes are applied only after all children, and the changed flag
		// is set last.
		readElement(element);
		
		this.setClean(false);
	}

	public Element exportToElement(Document doc) throws ValidationException {
		// validate runs before createElement, so a missing child throws before anything is added
		// to doc.
		this.validate();
		Element element = doc.createElement("AdvancedScanOptions");
		
		// Children are exported in getChildren order, then one ObsoleteItem element per obsolete
		// item, and updateElement runs last on the finished element.
		Vector<?> v = this.getChildren();
		for (int  i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for (int i=0;i<this.getObsoleteItemCount();i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is not written, so on re-import the attribute is absent and the
			// item keeps whatever value ObsoleteItem has by default.
			if (o.getDeletedT()!=-1) e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}
		updateElement(element);
		
		return element;
	}
	
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}
	public void doSerialize(OutputStream os_for_xml_generating ,
	  						 boolean  appendMetadata)
	            throws ValidationException {
		 // An IOException during writing is converted to a ValidationException that carries only
		 // the original message; output written before the failure is not rolled back.
		 try {
			 validate();
			
			 // NameSpace is included only when non-blank; the trailing space after _v is trimmed,
			 // so the bytes written end with the last attribute's closing quote.
			 StringBuffer strAttrs = new StringBuffer("<AdvancedScanOptions ");
			 if(this.nameSpace!=null && this.nameSpace.trim().length()>0){
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			 }
			 strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			 strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			 strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			 strAttrs.append("_v=\"").append(this.getV()).append("\" ");
			 os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			 boolean closed = false;
			 Vector<?> v = this.getChildren();
			 int cNum = v.size();
			 int oNum = this.getObsoleteItemCount();
			 // Writing any child or obsolete item first ends the start tag and sets closed, which
			 // selects the full end tag at the bottom; otherwise the tag is left open.
			 if (cNum>0 || oNum>0) {
				 os_for_xml_generating.write(62);
				 closed = true;
				for (int i=0;i<v.size();i++) {
				 	Transportable t = (Transportable)v.get(i);
				 	t.doSerialize(os_for_xml_generating);
				}
				for (int i=0;i<getObsoleteItemCount();i++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			// Metadata goes after all child content and ends the start tag itself when nothing
			// else has. The checksum is always written, and Owner only when non-null.
			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata!=null) {
					if (!closed) {
						os_for_xml_generating.write(62);
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null)
					{							
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}

					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			// if we're getting ready to close the element, and we didn't
			// anything other than attributes.. close it with the short form
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
		    } else {
			   os_for_xml_generating.write("</AdvancedScanOptions>".getBytes("UTF-8"));
		    }
		 } catch (IOException e) 
		 	{ throw new ValidationException(e.getMessage()); }
	   }

}
