/*
 * Holds one or more BufferOverrunAppComCode children plus ObsoleteItem entries, and moves them
 * between SAX parse events (initByAttributes, placeSonObject, checkIntegrity), DOM elements
 * (importFromElement, exportToElement) and a UTF-8 byte stream (doSerialize). The children live in
 * the inherited children map under key 492, which the constructor registers and every accessor
 * reads. Once setReadonly has run, the add and set methods refuse to change the object, and
 * setReadonly also freezes each child and obsolete item. Both output paths call validate first, so
 * an object with no BufferOverrunAppComCode child cannot be exported or written.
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

public class BufferOverrunAppComPackContent extends ConfigObject {
    private static final long serialVersionUID = 1L;
    

    public BufferOverrunAppComPackContent() {
        this(true);
    }

    /**
     * With needInit false, init() is skipped but the namespace and the child group are still set,
     * so only the inherited initialisation differs between the two constructors.
     */
    public BufferOverrunAppComPackContent(boolean needInit) {
        nameSpace = "schema";
        if(needInit) init();

		// Registers the child group under key 492 after any init() call; the bounds 1 and
		// Integer.MAX_VALUE match the [1, Max] occurrence stated on the add methods, and
		// checkIntegrity relies on this entry being present.
		children.put(492, new ChildGroup(1, Integer.MAX_VALUE));
    }


    /**
     * get business object type name, it should be kept with schema definition
     */
    public String getObjectTypeName() {
        return "BufferOverrunAppComPackContent";
    }


    /**
     * set or append BufferOverrunAppComCode type object
     * the occurrence of this object is [1, Max ]
     */
    public void addBufferOverrunAppComCode(BufferOverrunAppComCode value) {
        // A read-only object rejects changes with an Error rather than an exception, so catch
        // (Exception) blocks, including those in placeSonObject, do not intercept it.
        if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		addChild(value);
    }

    /**
     * set or insert BufferOverrunAppComCode type object
     * the occurrence of this object is [1, Max ]
     */
    public void addBufferOverrunAppComCode(int index, BufferOverrunAppComCode value) {
        if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

        addChild(index, value);
    }

    /**
     * get BufferOverrunAppComCode type objects array
     */
    public Vector<BufferOverrunAppComCode> getBufferOverrunAppComCode() {
        Vector<BufferOverrunAppComCode> v = new Vector<BufferOverrunAppComCode>();
        // Builds a new Vector on each call by casting every member of group 492, so adding to or
        // removing from the returned Vector leaves the group unchanged.
        for(Transportable child: children.get(492)) v.add((BufferOverrunAppComCode)child);

        return v;
    }

    /**
     * get the occurrence of internal BufferOverrunAppComCode type objects
     */
    public int getBufferOverrunAppComCodeCount() {
        ChildGroup childGroup = children.get(492); 
        return childGroup.size();
    }

    /**
     * get internal BufferOverrunAppComCode type object by index
     */
    public BufferOverrunAppComCode getBufferOverrunAppComCode(int index) {
        ChildGroup childGroup = children.get(492);
        // The index goes straight to the group's get, so its valid range is whatever
        // ChildGroup.get accepts; setReadonly walks indexes 0 to count-1.
        return (BufferOverrunAppComCode)childGroup.get(index);
    }

    /**
     * replace internal BufferOverrunAppComCode type object by new object on the special index
     */
    public void setBufferOverrunAppComCode(int index, BufferOverrunAppComCode value) {
        if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		setChild(index, value);
    }

    /**
     * remove special BufferOverrunAppComCode type object
     */
    public void removeBufferOverrunAppComCode(BufferOverrunAppComCode value) {
        removeChild(value);
    }



    
    /**
     * get current configuration schema object type constant
     */
    public int getObjectType() {
        return 491;
    }

    /**
     * validate the data of current configuration schema object
     */
    public void validate() throws ValidationException {
    	// Enforces the lower bound of one child: a freshly constructed object with no codes added
    	// fails here.
    	if(getBufferOverrunAppComCodeCount() < 1)
    		throw new ValidationException("BufferOverrunAppComPackContent/BufferOverrunAppComCode: attribute is required!");

    }




    /**
     * handle child configuration schema object creation 
     */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        // Obsolete items are kept apart from the children group; a son object of any other type is
        // neither stored nor reported.
        if(sonObject instanceof ObsoleteItem) {
        	addObsoleteItem((ObsoleteItem )sonObject);
            this.setClean(false);
        } else if(sonObject instanceof BufferOverrunAppComCode) {
    		try {
    			addBufferOverrunAppComCode((BufferOverrunAppComCode)sonObject);
                this.setClean(false);
    		} catch(RuntimeException e) {
    			// Runtime and checked failures while adding are wrapped so the parser sees a
    			// SAXException; an Error passes through unwrapped.
    			throw new SAXException(e);
    		} catch(Exception e) {
    			throw new SAXException(e);
    		}
        }
    }


    /**
     * put child text value of current configuration schema object
     */
	public void putTextContent(String tContent) throws SAXException {

	}
	
    /**
     * initialize configuration schema object by XML attributes
     */	
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			// Attribute reading is delegated to the inherited readElement, and any failure is
			// rethrown as SAXException so the SAX handler deals with one exception type.
			super.readElement(attris);
		} catch(RuntimeException e) {
			throw new SAXException(e);
		} catch(Exception e) {
			throw new SAXException(e);
		}
    }

	
	
    /**
     * recursively set current object and its children to readonly, it can't been overwritten by setter 
     * and only getter accessing can be used.
     */
	public void setReadonly() {
		// Freezes this object first, then each child, then each obsolete item; the child count is
		// read once before the loop.
		super.setReadonly();

		int objCnt = this.getBufferOverrunAppComCodeCount();
        for (int i = 0; i < objCnt; i++) {
        	BufferOverrunAppComCode tempObj = getBufferOverrunAppComCode(i);
        	tempObj.setReadonly();
        }
        for (int i = 0; i < this.getObsoleteItemCount(); i++) {
        	ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
	}	
	
	
	
	
    /**
     * check the integrity of current configuration schema child objects 
     */
    public void checkIntegrity() throws SAXException {
		try {
	        // The size() call is only a probe: if no group is stored under 492 it throws, and the
	        // Throwable is turned into a SAXException naming the missing element.
	        children.get(492).size();
		} catch(Throwable t) {
			throw new SAXException("BufferOverrunAppComPackContent: can't import element == BufferOverrunAppComCode!");
	    }
    }
    

    /**
     * import current configuration object from XML element object
     */
    public void importFromElement(Element element) throws ValidationException {
        // The element name must match exactly; an element with any other name is rejected before
        // any child is read.
        if(!"BufferOverrunAppComPackContent".equals(element.getNodeName()))
            throw new ValidationException("BufferOverrunAppComPackContent: can't import element("+element.getNodeName()+")!");
        
        ArrayList<Element> v = null;
        v = XMLHelper.getChildElementByName(element, "BufferOverrunAppComCode");
        // The count is checked here rather than through validate, so an element without any
        // BufferOverrunAppComCode child fails before anything is added.
        if(v.size() < 1)
            throw new ValidationException("BufferOverrunAppComPackContent/BufferOverrunAppComCode: element is require!");
        
        // Each child element is imported into a fresh object and then appended, so a failing child
        // stops the import with the earlier children already added.
        for(int i=0;i<v.size();i++) {
            BufferOverrunAppComCode bufferOverrunAppComCodeObj = new BufferOverrunAppComCode();
            bufferOverrunAppComCodeObj.importFromElement(v.get(i));
            addBufferOverrunAppComCode(bufferOverrunAppComCodeObj);
        }

        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for(int i=0;i<obsoleteItems.size();i++) {
            Element e = obsoleteItems.get(i);
            // DeletedI is mandatory; DeletedT is optional and, when present, must parse as a long,
            // so a value such as "12a" raises NumberFormatException, which is rethrown as
            // ValidationException carrying its message.
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if(deletedI == null)
                throw new ValidationException("BufferOverrunAppComPackContent/ObsoleteItem/DeletedI: element is require!");
            
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if(deletedT != null) {
            	try {
            		obItem.setDeletedT(Long.parseLong(deletedT));
            	} catch(Exception ex) {
            		throw new ValidationException("BufferOverrunAppComPackContent/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
            	}
           }
            
            addObsoleteItem(obItem);
        }

        // Reads the element's own data through the inherited readElement after all children are in
        // place, then marks the object as not clean.
        this.readElement(element);
        this.setClean(false);
    }
    
    
    /**
     * export current configuration object to XML element object
     */
    public Element exportToElement(Document doc) throws ValidationException {
        // Validation runs first, so nothing is created in the document for an object that lacks
        // its required child.
        validate();
        
        Element element = doc.createElement("BufferOverrunAppComPackContent");

        Vector<?> v = getChildren();
        for(int i=0;i<v.size();i++) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        
        for(int i = 0; i<getObsoleteItemCount();i++) {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // An item whose DeletedT is -1 gets no DeletedT attribute; on re-import such an item
            // never has setDeletedT called.
            if(o.getDeletedT() != -1) e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            element.appendChild(e);
        }
        
        // updateElement runs last, on the element with its children and obsolete items already
        // appended.
        updateElement(element);
        return element;
    }
    
    
    /**
     * write current configuration as XML to the output stream
     */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
    }


    /**
     * write current configuration as XML to the output stream, optionally with metadata
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
    	try {
	        validate();
	
	        StringBuffer strAttrs = new StringBuffer("<BufferOverrunAppComPackContent ");
	        if(nameSpace != null && nameSpace.trim().length() > 0) {
		        strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");	        
	        }
	        // The four inherited values are written in the fixed order _i, _t, _d, _v; each pair
	        // ends with a space, and the trim before writing removes the one after the last.
	        strAttrs.append("_i=\"").append(getI()).append("\" ");
	        strAttrs.append("_t=\"").append(getT()).append("\" ");
	        strAttrs.append("_d=\"").append(getD()).append("\" ");
	        strAttrs.append("_v=\"").append(getV()).append("\" ");
	
	        os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
	
	        boolean closed = false;
	        Vector<?> v = getChildren();
	        int cNum = v.size();
	        int oNum = getObsoleteItemCount();
	        // The start tag stays open until it is known whether anything goes inside; with
	        // children or obsolete items it is closed with '>' and they are written in that order,
	        // and closed records that an end tag is now needed.
	        if(cNum > 0 || oNum > 0) {
		        os_for_xml_generating.write('>');
		        closed = true;
		        
		        for(int i=0;i<v.size();i++) {
		            Transportable t = (Transportable)v.get(i);
		            t.doSerialize(os_for_xml_generating);
		        }
		        
		        for(int i=0;i<getObsoleteItemCount();i++) {
		            ObsoleteItem o = getObsoleteItem(i);
		            o.doSerialize(os_for_xml_generating);
		        }
	        }
	        
	        if(appendMetadata) {
	        	MetadataAttributes metadata = this.getMetadataAttributes();
	        	if(metadata != null) {
			        // Metadata alone can also force a full element: with no children but metadata
			        // present, '>' is written here so the Metadata tag lands inside.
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
	        
	        // With no children, no obsolete items and no metadata the result is a self-closing tag
	        // such as <BufferOverrunAppComPackContent NameSpace="schema" _i="…" _t="…" _d="…"
	        // _v="…"/>; otherwise the matching end tag is written.
	        if(!closed) {
	        	os_for_xml_generating.write("/>".getBytes("UTF-8"));
	        }
	        else {        	
	        	os_for_xml_generating.write("</BufferOverrunAppComPackContent>".getBytes("UTF-8"));
	        }
    	} catch(IOException e) {
    		// IOExceptions from the stream are rethrown as ValidationException with only the
    		// message, so callers handle a single exception type.
    		throw new ValidationException(e.getMessage());
    	}
    }

 }
