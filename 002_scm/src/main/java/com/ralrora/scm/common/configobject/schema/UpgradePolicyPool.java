/*
 * Holds an ordered list of ObjReference children under key 3 of the inherited children map, with
 * no attributes of its own besides the inherited ones written by doSerialize. It can look up a
 * reference by target type, or by target type and name. Like UpgradePolicy, it is filled by a
 * SAX-style parser through initByAttributes and placeSonObject, or from a DOM element through
 * importFromElement. It is written back as a DOM element or as UTF-8 XML bytes. setReadonly
 * freezes the pool and its references.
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

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class UpgradePolicyPool
    extends ConfigObject
{

	private static final long serialVersionUID = 1L;
    
	
	public UpgradePolicyPool() 
	{
		this(true);
	}
	
	/**
	 * init runs before the put, so key 3 ends up holding this new group whatever init leaves
	 * there.
	 */
	public UpgradePolicyPool(boolean needInit)
	{
		super();
		nameSpace = "schema";
		if (needInit) init();
		children.put(3, new ChildGroup(0, Integer.MAX_VALUE));             // objreference
	}
    
	/* AbstractSchema */
	public String getObjectTypeName() { return "UpgradePolicyPool"; }
    
    /* objreference */
    public void addObjReference(ObjReference value) {
    	// Rejects changes on a readonly pool with java.lang.Error, which catch blocks for
    	// Exception do not intercept.
    	if (isReadonly()) {
    		throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
    	}
    	addChild(value);
    }
    public void addObjReference(int index, ObjReference value) {
    	if (isReadonly()) {
    		throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
    	}
    	addChild(index, value);
    }
    public java.util.Vector<ObjReference> getObjReference() {
    	// Returns a new Vector copy, so changes to the returned list do not affect the pool.
    	java.util.Vector<ObjReference> v = new java.util.Vector<ObjReference>(); 
        ChildGroup childGroup = children.get(3);
        java.util.Iterator it = childGroup.iterator();
        while (it.hasNext()) {
        	v.add((ObjReference)it.next()); 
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
     * A linear scan that returns the first reference whose target type equals type, in child
     * order. A null type returns null without scanning.
     */
    public ObjReference getObjReferenceByType(String type) {
    	if (type == null) return null;
    	ChildGroup childGroup = children.get(3);
    	for (int i = 0; i < childGroup.size(); i++) {
    		ObjReference reference = (ObjReference)childGroup.get(i);
    		// type.equals is called on the argument, so a reference with a null target type never
    		// matches and causes no failure.
    		if (type.equals(reference.getTargetType())) {
    			return reference;
    		}
    	}
    	return null;
    }
    /**
     * Both type and name must match, with a null for either giving null. If two references share a
     * type, this method can tell them apart, whereas getObjReferenceByType returns only the first.
     */
    public ObjReference getObjReferenceByTypeAndName(String type, String name) {
    	if (type == null || name == null) return null;
    	ChildGroup childGroup = children.get(3);
    	for (int i = 0; i < childGroup.size(); i++) {
    		ObjReference reference = (ObjReference)childGroup.get(i);
    		if (type.equals(reference.getTargetType()) && name.equals(reference.getName())) {
    			return reference;
    		}
    	}
    	return null;
    }    
    
    public void setObjReference(int index, ObjReference value) {
    	if (isReadonly()) throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
    	setChild(index, value);
    }
    public void removeObjReference(ObjReference value) {
    	removeChild(value);
    }
    
	/* ConfigObject */
	public int getObjectType() { return 149; }
    
    /**
     * The pool has no required attributes, so validation never fails, and export and serialization
     * are never stopped by it.
     */
    public void validate()
        throws ValidationException
    {
    }    
    
    /**
     * Files obsolete items and ObjReference objects from the parser. Objects of any other type are
     * ignored without error.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException
    {
    	if (sonObject instanceof ObsoleteItem)
    	{
    		this.addObsoleteItem((ObsoleteItem)sonObject);
    		this.setClean(false);
    		return;
    	}    	
    
    	if (sonObject instanceof ObjReference)
    	{
    		// Checked and runtime failures become SAXException. The Error for a readonly pool is
    		// not caught here.
    		try{
        		this.addObjReference((ObjReference)sonObject);
        		this.setClean(false);
    		} catch(RuntimeException ex){
    			throw new SAXException(ex);
    		} catch(Exception ex){
    			throw new SAXException(ex);
    		}
    		return;
    	}    	
    
    }
    
    public void putTextContent(String tContent)
        throws SAXException
    {
        
    }
    
    /**
     * The pool reads no named attributes and passes the whole set to readElement.
     */
    public void initByAttributes(Attributes attris) throws SAXException
    {
        try{
            readElement(attris);
        } catch(RuntimeException ex){
    		throw new SAXException(ex);
    	} catch(Exception ex){
    		throw new SAXException(ex);
    	}
        
    }

    /**
     * Marks the pool readonly, then each ObjReference and each obsolete item, so the subtree
     * refuses changes made through its setters.
     */
    public void setReadonly()	
    {
    	super.setReadonly();
    	int objCnt = 0;
    	
    	objCnt = getObjReferenceCount();
    	for (int i = 0; i < objCnt; i++) this.getObjReference(i).setReadonly();
    	
    	for (int i = 0; i < getObsoleteItemCount(); i++) {
    		ObsoleteItem o = getObsoleteItem(i);
    		o.setReadonly();
    	}
    	
    }

    public void checkIntegrity()   
        throws SAXException
    {
    
    }
    
    /* Transportable */
    public void importFromElement(Element element)
        throws ValidationException
    {
        // Rejects any element not named UpgradePolicyPool before anything is added.
        if (!"UpgradePolicyPool".equals(element.getNodeName())) {
            throw new ValidationException("UpgradePolicyPool: can't import element(" + element.getNodeName() + ")!");
        }
        java.util.ArrayList<Element> v;    
        v = XMLHelper.getChildElementByName(element, "ObjReference");
        for (int i=0; i < v.size(); i++) 
        {
            ObjReference objReferenceObj = new ObjReference();
            objReferenceObj.importFromElement(v.get(i));
            // References are added after those already present. Importing twice into the same pool
            // duplicates them.
            addObjReference(objReferenceObj);
        }
        //Import Obsolete Items
        java.util.ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
        	Element e = obsoleteItems.get(i);
        	String deletedI = XMLHelper.getAttribute(e, "DeletedI");
        	// An ObsoleteItem without DeletedI aborts the import. References added before this
        	// point stay in the pool.
        	if (deletedI == null) {
                throw new ValidationException("UpgradePolicyPool/ObsoleteItem/DeletedI: element is require!");
        	}
        	ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
            	try {
            		// A non-numeric DeletedT such as "x" makes Long.parseLong throw, and it is
            		// reported as a ValidationException.
            		obItem.setDeletedT(Long.parseLong(deletedT));
            	}catch(Exception ex) {
                    throw new ValidationException("UpgradePolicyPool/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
            	}
            }
            addObsoleteItem(obItem);
        }        
        readElement(element);
        // Marks the pool as not clean after import.
        setClean(false);
    }
    /* Transportable */
    public Element exportToElement(Document doc)
        throws ValidationException
    {
        validate();
        Element element = doc.createElement("UpgradePolicyPool");

        // Children are exported in getChildren order, and each must be Transportable.
        java.util.Vector<?> v = getChildren();
        for (int i=0; i<v.size(); i++) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));            
        }
        //Export Obsolete Items
        for (int i = 0; i < getObsoleteItemCount(); i++) {
        	ObsoleteItem o = getObsoleteItem(i);
        	Element e = doc.createElement("ObsoleteItem");
        	e.setAttribute("DeletedI", o.getDeletedI());
        	// A DeletedT of -1 means none, so the attribute is left out.
        	if (o.getDeletedT() != -1)
        		e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
        	element.appendChild(e);
        }
        
        updateElement(element);
        return element;
    }
    
    public void doSerialize(java.io.OutputStream os_for_xml_generating )
        throws ValidationException
    {
    	doSerialize(os_for_xml_generating, false);
    }

    /**
     * With no references, no obsolete items and no metadata, the output is one self-closing tag
     * such as <UpgradePolicyPool NameSpace="schema" _i=".." _t=".." _d=".." _v=".."/>.
     */
    public void doSerialize(java.io.OutputStream os_for_xml_generating, boolean appendMetadata )
        throws ValidationException
    {
		try{
	        validate();
	        StringBuffer strAttrs = new StringBuffer("<UpgradePolicyPool ");

	        if( nameSpace != null && nameSpace.trim().length() > 0)
	        {
	        	strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
	        }
	    	strAttrs.append("_i=\"").append(getI()).append("\" ");
	    	strAttrs.append("_t=\"").append(getT()).append("\" ");
	    	strAttrs.append("_d=\"").append(getD()).append("\" ");
	    	strAttrs.append("_v=\"").append(getV()).append("\" ");	    	
	            	
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;
            java.util.Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            // closed records whether '>' has been written, which decides below between '/>' and
            // the closing tag.
            if (cNum > 0 || oNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                //Export Children
        	    for (int i = 0; i < v.size(); i++) {
        	        Transportable t = (Transportable)v.get(i);
        			t.doSerialize(os_for_xml_generating);
        	    }
        	    //Export Obsolete Items
	            for (int i = 0; i < getObsoleteItemCount(); i++) {
	            	ObsoleteItem o = getObsoleteItem(i);
	            	o.doSerialize(os_for_xml_generating);
	            }            
            }
            //Append Metadata if needed
            if (appendMetadata) {
            	MetadataAttributes metadata = getMetadataAttributes();
            	if (metadata != null) {
            		// Metadata needs an open start tag, so '>' is written here when there were no
            		// children.
            		if (!closed) {
        				os_for_xml_generating.write('>');
                        closed = true;
            		}
            		StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
            		metaStr.append(metadata.getChecksum()).append("\"");
                	if (metadata.getOwner() != null)
                		metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                	metaStr.append("/>");
                	os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
            	}
            }
            
            if (!closed) {
        		os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
        		os_for_xml_generating.write("</UpgradePolicyPool>".getBytes("UTF-8"));
            }
		} catch(IOException ex){
			// The IOException is reduced to its message, and bytes already written stay in the
			// stream.
			throw new ValidationException(ex.getMessage());
		}
    }
    
}
