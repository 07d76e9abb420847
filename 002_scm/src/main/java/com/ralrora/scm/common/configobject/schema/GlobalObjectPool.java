/*
 * Holds up to three optional child pools, each in its own child group registered under a numeric
 * key, with each getter reading element 0 of its group and each setter going through the inherited
 * setChild or removeChild. Children come in by one of two paths: SAX parsing (initByAttributes,
 * then placeSonObject once per parsed child) or DOM import through importFromElement. They go out
 * either as a DOM element from exportToElement or as UTF-8 XML written by doSerialize. setReadonly
 * passes the read-only state down to the children that are present and to the obsolete items, and
 * after that every setter throws Error.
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

public class GlobalObjectPool extends ConfigObject {
	
	private static final long serialVersionUID = 1L;
	// constructors
	public GlobalObjectPool() {
		// Passes true so init() runs before the child groups are registered.
		this(true);
	}
	
	public GlobalObjectPool(boolean needInit) {
		this.nameSpace = "schema";
		// The keys 33, 34 and 155 given to children.put must stay identical to the keys each
		// getter reads, since the getters call size() on whatever children.get returns.
		if(needInit) init();
		// child group initialize here
		children.put(33, new ChildGroup(0, 1));
		children.put(34, new ChildGroup(0, 1));
		children.put(155, new ChildGroup(0, 1));
	}
	
	public String getObjectTypeName() {
		return "GlobalObjectPool";
	}
	
	// code generate : getter/setter of 1 container object
	/** get the singleton optional son object - const version */
	public LuDownloadedContentPool getOptLuDownloadedContentPool() {
		// Only element 0 of the group is read; an empty group gives null rather than an exception.
		ChildGroup childGroup = children.get(33); 
		if(childGroup.size() > 0) {		 
			return (LuDownloadedContentPool) childGroup.get(0);
		}
		return null;
	}
	
	/** set the singleton optional son object */
	public void setOptLuDownloadedContentPool(LuDownloadedContentPool value) {
		// Error is not a subclass of Exception, so the RuntimeException and Exception handlers in
		// placeSonObject do not turn this into a SAXException.
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		// Passing null clears the child: the current object is removed if one exists, and nothing
		// happens if the group is already empty.
		if(value == null){
			LuDownloadedContentPool obj = getOptLuDownloadedContentPool();
			if(obj != null) this.removeChild(obj);
		} else {
			setChild(value);
		}
	} 
	// code generate : getter/setter of 1 container object
	/** get the singleton optional son object - const version */
	public LuSesmContentCatalogPool getOptLuSesmContentCatalogPool() {
		ChildGroup childGroup = children.get(34); 
		if(childGroup.size() > 0) {		 
			return (LuSesmContentCatalogPool) childGroup.get(0);
		}
		return null;
	}
	
	/** set the singleton optional son object */
	public void setOptLuSesmContentCatalogPool(LuSesmContentCatalogPool value) {
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if(value == null){
			LuSesmContentCatalogPool obj = getOptLuSesmContentCatalogPool();
			if(obj != null) this.removeChild(obj);
		} else {
			setChild(value);
		}
	} 
	// code generate : getter/setter of 1 container object
	/** get the singleton optional son object - const version */
	public HiReqTemplateLibraryPool getOptHiReqTemplateLibraryPool() {
		ChildGroup childGroup = children.get(155); 
		if(childGroup.size() > 0) {		 
			return (HiReqTemplateLibraryPool) childGroup.get(0);
		}
		return null;
	}
	
	/** set the singleton optional son object */
	public void setOptHiReqTemplateLibraryPool(HiReqTemplateLibraryPool value) {
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if(value == null){
			HiReqTemplateLibraryPool obj = getOptHiReqTemplateLibraryPool();
			if(obj != null) this.removeChild(obj);
		} else {
			setChild(value);
		}
	} 
	// code generate : member functions to process child schema object states.
	public int getObjectType() { return 24; }
	public void validate() throws ValidationException {
	}
	/**
	 * Called once per parsed child, with ObsoleteItem checked first; an object of any other
	 * unlisted type matches no branch and returns without changing state.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// check special child object : ObsoleteItem
		if(sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
		// A failure in the setter is wrapped in SAXException so the parser stops on it, and
		// setClean(false) runs only after a successful set.
		if (sonObject instanceof LuDownloadedContentPool) {
			try {
				setOptLuDownloadedContentPool((LuDownloadedContentPool) sonObject);
				setClean(false);
				return;
			} catch(RuntimeException e) {
				throw new SAXException(e);
			} catch(Exception e) {
				throw new SAXException(e);
			}
		}
		if (sonObject instanceof LuSesmContentCatalogPool) {
			try {
				setOptLuSesmContentCatalogPool((LuSesmContentCatalogPool) sonObject);
				setClean(false);
				return;
			} catch(RuntimeException e) {
				throw new SAXException(e);
			} catch(Exception e) {
				throw new SAXException(e);
			}
		}
		if (sonObject instanceof HiReqTemplateLibraryPool) {
			try {
				setOptHiReqTemplateLibraryPool((HiReqTemplateLibraryPool) sonObject);
				setClean(false);
				return;
			} catch(RuntimeException e) {
				throw new SAXException(e);
			} catch(Exception e) {
				throw new SAXException(e);
			}
		}
	}
	public void putTextContent(String tContent) throws SAXException {
	}
	/**
	 * This class declares no attribute fields, so every attribute is passed on to the inherited
	 * readElement.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			readElement(attris);
		} catch(RuntimeException e) {
			throw new SAXException(e);
		} catch(Exception e) {
			throw new SAXException(e);
		}
	}
	
	/**
	 * super.setReadonly() runs first, then each child that is present; an absent (null) pool is
	 * skipped.
	 */
	public void setReadonly() {
		super.setReadonly();

		// set all the son objects to readonly state
		if(getOptLuDownloadedContentPool() != null)	getOptLuDownloadedContentPool().setReadonly();
		if(getOptLuSesmContentCatalogPool() != null)	getOptLuSesmContentCatalogPool().setReadonly();
		if(getOptHiReqTemplateLibraryPool() != null)	getOptHiReqTemplateLibraryPool().setReadonly();
		
		// set obsolete items to be readonly.
		for(int i = 0; i < getObsoleteItemCount(); i++){
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}
	
	public void checkIntegrity() throws SAXException {
	}
	
	// region of some utility methods(import/export)
	
	/** import from DOM element */
	public void importFromElement(Element element) throws ValidationException {
		// The name must match exactly, so an element named "globalObjectPool" is rejected with
		// ValidationException.
		if (!"GlobalObjectPool".equals(element.getNodeName()))
			throw new ValidationException("GlobalObjectPool: can't import element("
					+ element.getNodeName() + ")!");
		ArrayList<Element> v = null;
		
		// child object import : LuDownloadedContentPool
		v = XMLHelper.getChildElementByName(element, "LuDownloadedContentPool");
		// Only the first matching element is imported; if two LuDownloadedContentPool elements are
		// present, the second is ignored.
		if(v.size() > 0) {
			LuDownloadedContentPool luDownloadedContentPoolObj = new LuDownloadedContentPool();
			// The child is fully imported before it is attached, so if its import throws, this
			// pool is left without that child.
			luDownloadedContentPoolObj.importFromElement(v.get(0));
			setOptLuDownloadedContentPool(luDownloadedContentPoolObj);
		}
		// child object import : LuSesmContentCatalogPool
		v = XMLHelper.getChildElementByName(element, "LuSesmContentCatalogPool");
		if(v.size() > 0) {
			LuSesmContentCatalogPool luSesmContentCatalogPoolObj = new LuSesmContentCatalogPool();
			luSesmContentCatalogPoolObj.importFromElement(v.get(0));
			setOptLuSesmContentCatalogPool(luSesmContentCatalogPoolObj);
		}
		// child object import : HiReqTemplateLibraryPool
		v = XMLHelper.getChildElementByName(element, "HiReqTemplateLibraryPool");
		if(v.size() > 0) {
			HiReqTemplateLibraryPool hiReqTemplateLibraryPoolObj = new HiReqTemplateLibraryPool();
			hiReqTemplateLibraryPoolObj.importFromElement(v.get(0));
			setOptHiReqTemplateLibraryPool(hiReqTemplateLibraryPoolObj);
		}
		
		// child object - obsolete item import,
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			// DeletedI is required, while DeletedT is optional and parsed as a long; for example,
			// "abc" raises NumberFormatException, which is rethrown as ValidationException
			// carrying the parser's message.
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if(deletedI == null) 
				throw new ValidationException("GlobalObjectPool/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT != null) {
				try{
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException("GlobalObjectPool/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		
		// read element from DOM element.
		readElement(element);
		setClean(false);
	}

	/** export to DOM element */
	public Element exportToElement(Document doc) throws ValidationException {
		// validate() has an empty body here, so export never fails at this step.
		validate();
		Element element = doc.createElement("GlobalObjectPool");

		// process child objects.
		Vector<?> v = getChildren();
		for(int i = 0; i < v.size(); i++) {
			// Children are written in the order given by getChildren(), followed by the obsolete
			// items, and updateElement runs last.
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		
		// child object - obsolete item
		for(int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is left out of the element; on import, a missing DeletedT means
			// setDeletedT is never called.
			if(o.getDeletedT() !=-1 ) e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}		
		// update element by code description. ..
		updateElement(element);
		return element;
	}
	
	/** do serialization to output stream */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		// Delegates with appendMetadata set to false, so no Metadata element is written.
		doSerialize(os_for_xml_generating, false);
	}

	/** do serialization to output stream, and support serialization of metadata */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			validate();
			// Each attribute ends with a space, and trim() removes the final one before writing,
			// giving for example <GlobalObjectPool NameSpace="schema" _i="..." _t="..." _d="..."
			// _v="..."; the tag is not yet closed.
			StringBuffer strAttrs = new StringBuffer("<GlobalObjectPool ");
			if(nameSpace != null && (nameSpace.trim().length() > 0))
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			// begin to write sons.
			boolean closed = false;

			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// closed records whether '>' has been written; with no children, no obsolete items and
			// no metadata, the element ends as a self-closing "/>".
			if(cNum > 0 || oNum > 0 ) {
				os_for_xml_generating.write('>');
				closed = true;
				// write son nodes
				for(int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					// Children are written through the one-argument doSerialize, so metadata is
					// never written for them.
					t.doSerialize(os_for_xml_generating);
				}
				
				// write all obsolete items
				for(int i = 0; i < getObsoleteItemCount(); i++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}				
			}
			
			// end to write sons.
			if(appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if(metadata != null) {
					if(!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner() != null) 
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			
			if(!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</GlobalObjectPool>".getBytes("UTF-8"));
		} catch (IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}
	
	// endregion of some utility methods
}
