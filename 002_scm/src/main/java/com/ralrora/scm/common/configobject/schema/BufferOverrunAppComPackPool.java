/*
 * Keeps a list of zero or more ObjReference entries plus ObsoleteItem entries, with lookups by
 * TargetType and by TargetType and Name. Data enters from SAX events (initByAttributes,
 * placeSonObject), from a DOM element (importFromElement) or through the add and set methods, and
 * leaves as a DOM element or as UTF-8 XML written to a stream. References sit in the inherited
 * children map under key 3, registered by the constructor and read by every accessor. validate and
 * checkIntegrity impose nothing, so an empty pool imports, exports and serializes; setReadonly
 * blocks later add and set calls on it and on its items.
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

public class BufferOverrunAppComPackPool extends ConfigObject {
    private static final long serialVersionUID = 1L;
    

    public BufferOverrunAppComPackPool() {
        this(true);
    }

    public BufferOverrunAppComPackPool(boolean needInit) {
        nameSpace = "schema";
        if(needInit) init();

		// Registers the reference group under key 3 with bounds 0 and Integer.MAX_VALUE, matching
		// the [0, Max] occurrence stated on the add methods; all accessors below read this same
		// key.
		children.put(3, new ChildGroup(0, Integer.MAX_VALUE));
    }


    /**
     * get business object type name, it should be kept with schema definition
     */
    public String getObjectTypeName() {
        return "BufferOverrunAppComPackPool";
    }


    /**
     * set or append ObjReference type object
     * the occurrence of this object is [0, Max ]
     */
    public void addObjReference(ObjReference value) {
        // Same read-only guard as the other mutators: an Error is thrown, which catch (Exception)
        // blocks do not intercept.
        if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		addChild(value);
    }

    /**
     * set or insert ObjReference type object
     * the occurrence of this object is [0, Max ]
     */
    public void addObjReference(int index, ObjReference value) {
        if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

        addChild(index, value);
    }

    /**
     * get ObjReference type objects array
     */
    public Vector<ObjReference> getObjReference() {
        Vector<ObjReference> v = new Vector<ObjReference>();
        // Returns a new Vector filled by casting each member of group 3, so the caller may change
        // the Vector without affecting the pool.
        for(Transportable child: children.get(3)) v.add((ObjReference)child);

        return v;
    }

    /**
     * get the occurrence of internal ObjReference type objects
     */
    public int getObjReferenceCount() {
        ChildGroup childGroup = children.get(3); 
        return childGroup.size();
    }

    /**
     * get internal ObjReference type object by index
     */
    public ObjReference getObjReference(int index) {
        ChildGroup childGroup = children.get(3);
        return (ObjReference)childGroup.get(index);
    }

    /**
     * get internal ObjReference type object by key: TargetType
     */
    public ObjReference getObjReferenceByType(String type) {
    	// A null type returns null without scanning; otherwise the first reference in list order
    	// whose TargetType equals type is returned, a reference with a null TargetType never
    	// matches, and later duplicates are never reached.
    	if(type == null)
    		return null;
    	
        ChildGroup childGroup = children.get(3); 
        for(int i = 0; i<childGroup.size(); i++) {
        	ObjReference reference = (ObjReference)childGroup.get(i);
        	if(type.equals(reference.getTargetType())) {
        		return reference;
        	}
        }
        
        return null;
    }

    /**
     * get internal ObjReference type object by key: TargetType and Name
     */
    public ObjReference getObjReferenceByTypeAndName(String type, String name) {
    	// Both keys must be non-null. With references (A, x) and (A, y) in that order, type A and
    	// name y skips the first because the name differs and returns the second; type A and name
    	// z returns null.
    	if(type == null || name == null)
    		return null;
    	
        ChildGroup childGroup = children.get(3); 
        for(int i = 0; i<childGroup.size(); i++) {
        	ObjReference reference = (ObjReference)childGroup.get(i);
        	if(type.equals(reference.getTargetType()) && name.equals(reference.getName())) {
        		return reference;
        	}
        }
        
        return null;
    }
    
    /**
     * replace internal ObjReference type object by new object on the special index
     */
    public void setObjReference(int index, ObjReference value) {
        if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		setChild(index, value);
    }

    /**
     * remove special ObjReference type object
     */
    public void removeObjReference(ObjReference value) {
        removeChild(value);
    }



    
    /**
     * get current configuration schema object type constant
     */
    public int getObjectType() {
        // Fixed type constant for this class, returned as is on every call.
        return 157;
    }

    /**
     * validate the data of current configuration schema object
     */
    public void validate() throws ValidationException {

    }




    /**
     * handle child configuration schema object creation 
     */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        // Obsolete items go to their own list and ObjReference sons into group 3; a son of any
        // other type is dropped without error.
        if(sonObject instanceof ObsoleteItem) {
        	addObsoleteItem((ObsoleteItem )sonObject);
            this.setClean(false);
        } else if(sonObject instanceof ObjReference) {
    		try {
    			// setClean(false) is reached only if the add succeeded; runtime and checked
    			// failures become SAXException.
    			addObjReference((ObjReference)sonObject);
                this.setClean(false);
    		} catch(RuntimeException e) {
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
			// The SAX attributes are passed to the inherited readElement, and any RuntimeException
			// or checked exception is rethrown as SAXException.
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
		// Marks the pool read-only first, then each reference and each obsolete item, so add and
		// set on all of them are refused afterwards.
		super.setReadonly();

		int objCnt = this.getObjReferenceCount();
        for (int i = 0; i < objCnt; i++) {
        	ObjReference tempObj = getObjReference(i);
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
    }
    

    /**
     * import current configuration object from XML element object
     */
    public void importFromElement(Element element) throws ValidationException {
        // The node name must equal BufferOverrunAppComPackPool exactly, otherwise nothing is read.
        if(!"BufferOverrunAppComPackPool".equals(element.getNodeName()))
            throw new ValidationException("BufferOverrunAppComPackPool: can't import element("+element.getNodeName()+")!");
        
        ArrayList<Element> v = null;
        // No minimum applies here, so an element without ObjReference children yields an empty
        // pool; each child element is imported into a new ObjReference and appended, so document
        // order becomes the list order that the lookups scan.
        v = XMLHelper.getChildElementByName(element, "ObjReference");
        for(int i=0;i<v.size();i++) {
            ObjReference objReferenceObj = new ObjReference();
            objReferenceObj.importFromElement(v.get(i));
            addObjReference(objReferenceObj);
        }

        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for(int i=0;i<obsoleteItems.size();i++) {
            Element e = obsoleteItems.get(i);
            // DeletedI is required; DeletedT is parsed only when present, and a value that is not
            // a valid long ends the import with a ValidationException carrying the parse message.
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if(deletedI == null)
                throw new ValidationException("BufferOverrunAppComPackPool/ObsoleteItem/DeletedI: element is require!");
            
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if(deletedT != null) {
            	try {
            		obItem.setDeletedT(Long.parseLong(deletedT));
            	} catch(Exception ex) {
            		throw new ValidationException("BufferOverrunAppComPackPool/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
            	}
           }
            
            addObsoleteItem(obItem);
        }

        // The element's own data is read last through the inherited readElement, and
        // setClean(false) marks the pool as not clean after import.
        this.readElement(element);
        this.setClean(false);
    }
    
    
    /**
     * export current configuration object to XML element object
     */
    public Element exportToElement(Document doc) throws ValidationException {
        // validate is empty here, so export goes ahead for any contents, including an empty pool.
        validate();
        
        Element element = doc.createElement("BufferOverrunAppComPackPool");

        Vector<?> v = getChildren();
        for(int i=0;i<v.size();i++) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        
        for(int i = 0; i<getObsoleteItemCount();i++) {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // Items whose DeletedT is -1 are written with DeletedI only and no DeletedT attribute.
            if(o.getDeletedT() != -1) e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            element.appendChild(e);
        }
        
        // updateElement is applied to the finished element after all children and obsolete items
        // have been appended.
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
	
	        // The tag text starts with a trailing space so each attribute can be appended as
	        // name="value" plus a space; NameSpace is written only when non-blank, and the
	        // constructor sets it to "schema".
	        StringBuffer strAttrs = new StringBuffer("<BufferOverrunAppComPackPool ");
	        if(nameSpace != null && nameSpace.trim().length() > 0) {
		        strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");	        
	        }
	        strAttrs.append("_i=\"").append(getI()).append("\" ");
	        strAttrs.append("_t=\"").append(getT()).append("\" ");
	        strAttrs.append("_d=\"").append(getD()).append("\" ");
	        strAttrs.append("_v=\"").append(getV()).append("\" ");
	
	        // Trimming drops the space after the last attribute, and the tag is left open so the
	        // later steps can choose between '>' and '/>'.
	        os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
	
	        boolean closed = false;
	        Vector<?> v = getChildren();
	        int cNum = v.size();
	        int oNum = getObsoleteItemCount();
	        // An empty pool with no obsolete items skips this block, and if metadata is also not
	        // requested or absent the output ends with "/>", giving a self-closing element.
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
	        
	        // Metadata is written only when requested and available, after children and obsolete
	        // items, and it opens the tag itself if nothing else did.
	        if(appendMetadata) {
	        	MetadataAttributes metadata = this.getMetadataAttributes();
	        	if(metadata != null) {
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
	        
	        // closed decides the ending: a self-closing "/>" when nothing was written inside, else
	        // the explicit end tag.
	        if(!closed) {
	        	os_for_xml_generating.write("/>".getBytes("UTF-8"));
	        }
	        else {        	
	        	os_for_xml_generating.write("</BufferOverrunAppComPackPool>".getBytes("UTF-8"));
	        }
    	} catch(IOException e) {
    		// Stream write failures in this method surface as ValidationException with just the
    		// message text.
    		throw new ValidationException(e.getMessage());
    	}
    }

 }
