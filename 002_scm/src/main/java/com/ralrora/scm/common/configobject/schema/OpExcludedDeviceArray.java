/*
 * Device pool with an optional Enable flag: an ordered list of ObjReference children plus
 * ObsoleteItem entries, converted between SAX parsing, DOM import and export, and direct XML
 * streaming. Enable is stored as a nullable Boolean and written as "1" or "0". Null means unset,
 * and in that case no attribute is written in any output form. The constructor registers the
 * reference group under key 3, and every reference accessor reads that key. Mutators refuse
 * changes once the object is readonly, and setReadonly passes that state down to every reference
 * and obsolete item.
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

/**
 * OpExcludedDeviceArray class
 * Configuration object type name: OpExcludedDeviceArray
 */
public class OpExcludedDeviceArray extends ConfigObject {
   

	@SuppressWarnings("compatibility:7764627877164278692")
	private static final long serialVersionUID = 1L;

	/**
	 * Null until set by setOptEnable, initByAttributes or importFromElement; export and streaming
	 * write Enable only when it is non-null.
	 */
	private Boolean enable;//Attributes
	
	/**
	 * Delegates with needInit true, so init() runs before the child group is registered.
	 */
	public OpExcludedDeviceArray() {
        this(true);
    }
    /**
     * The group under key 3 is registered whether or not init() runs, so children.get(3) in the
     * accessors is never null.
     */
    public OpExcludedDeviceArray(boolean needInit) {
        nameSpace = "schema";
        if (needInit)
            init();
        children.put(3, new ChildGroup(0, Integer.MAX_VALUE));
    }
    public String getObjectTypeName() {
        return "OpExcludedDeviceArray";
    }

	/**
	 * Always returns true and is never copied into the field, so getOptEnable still returns null
	 * while the flag is unset.
	 */
	public Boolean getDefEnable(){
		return Boolean.valueOf(true);
	}
	public Boolean getOptEnable(){
		return enable;
	}
	/**
	 * Throws Error when readonly; otherwise marks the object dirty before storing the value, which
	 * may be null to clear the flag.
	 */
	public void setOptEnable(Boolean value){
		if(isReadonly())
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		enable=value;
	}



  	/**
  	 * Throws java.lang.Error when readonly; otherwise appends the reference to the end of the
  	 * group.
  	 */
  	public void addObjReference(ObjReference value) {
  		if(isReadonly())
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
  		addChild(value);
  	}

  	public void addObjReference(int index, ObjReference value) {
  		if(isReadonly())
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
  		addChild(index, value);
  	}

    /**
     * Returns a newly built Vector, so changing it does not change the pool; each child is cast to
     * ObjReference.
     */
    public Vector<ObjReference> getObjReference() {
        Vector<ObjReference> v = new Vector<ObjReference> ();
        for (Transportable child : children.get(3)) {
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
  		return (ObjReference) childGroup.get(index);
  	}

  	/**
  	 * Returns the first reference in list order whose target type equals the argument; a null
  	 * argument returns null without scanning.
  	 */
  	public ObjReference getObjReferenceByType(String type) {
        if (type == null) {
            return null;
        } else {
        	ChildGroup childGroup = children.get(3);
        	for(int i = 0; i < childGroup.size(); i ++) {
        		ObjReference reference = (ObjReference)childGroup.get(i);
        		if(type.equals(reference.getTargetType())) {
        			return reference;
        		}
        	}
            return null;
        }
    }

  	/**
  	 * Both fields must match; because equals is called on the arguments, a reference with a null
  	 * target type or name never matches.
  	 */
  	public ObjReference getObjReferenceByTypeAndName(String type, String name) {
        if ((type == null) || (name == null)) {
            return null;
        } else {
        	ChildGroup childGroup = children.get(3);
        	for(int i = 0; i < childGroup.size(); i ++) {
        		ObjReference reference = (ObjReference)childGroup.get(i);
        		if(type.equals(reference.getTargetType()) && name.equals(reference.getName())) {
        			return reference;
        		}
        	}
            return null;
        }
    }

  	public void setObjReference(int index, ObjReference value) {
  		if(isReadonly())
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
  		setChild(index, value);
  	}

  	public void removeObjReference(ObjReference value) {
  		removeChild(value);
  	}
    public int getObjectType(){
        return 470;
    }


    public void validate() throws ValidationException {
          

    }

    /**
     * SAX callback for each nested object; ObsoleteItem and ObjReference are stored and other
     * types are ignored. A readonly Error is not caught by either handler and propagates as is.
     */
    public void placeSonObject(AbstractSchema sonObject)
            throws SAXException {
        if (sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem) sonObject);
            setClean(false);
        } else if (sonObject instanceof ObjReference) {
            try {
    			addObjReference((ObjReference)sonObject);
    			setClean(false);
    		} catch (java.lang.RuntimeException ex) {
    			throw new SAXException(ex);
    		} catch (java.lang.Exception ex) {
    			throw new SAXException(ex);
    		}
        }
    }
            
    public void putTextContent(String tContent) throws SAXException {
        
    }
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
			String value;
			// Only "1" gives true; any other present value, including "true", gives false; a
			// missing attribute leaves the current value unchanged.
			value = attris.getValue("Enable");
			if(value != null)
				enable=Boolean.valueOf("1".equals(value));
			//메타자료들을 추출한다. 
			readElement(attris);
        } catch (java.lang.RuntimeException ex) {
			throw new SAXException(ex);
		} catch (java.lang.Exception ex) {
			throw new SAXException(ex);
		}
    }
	
	/**
	 * Marks this object first and then each reference and obsolete item, so all later mutation
	 * through any of them throws.
	 */
	public void setReadonly() {
		super.setReadonly();
		int objCnt;
		objCnt = getObjReferenceCount();
		for(int i = 0; i < objCnt; i ++)
			getObjReference(i).setReadonly();
		for(int i = 0; i < getObsoleteItemCount(); i ++) {
		    com.ralrora.scm.common.configobject.ObsoleteItem o = getObsoleteItem(i);
		    	    o.setReadonly();
        }
	}
	
    /* this method will be called after all children and sonObjects were added to 
     * current node, user can do some checking about children */
    public void checkIntegrity() throws SAXException {
        
    }

    /* import from DOM element */
    public void importFromElement(Element element) throws ValidationException {
        // A mismatched element name is rejected before any attribute or child is read.
        if(!"OpExcludedDeviceArray".equals(element.getNodeName()))
			throw new ValidationException("OpExcludedDeviceArray: can't import element("+element.getNodeName()+")!");
    	
    	ArrayList<Element> v;
    	String value;
    	int i;

		//to import the attribute Enable.
    	value = XMLHelper.getAttribute(element, "Enable");
    	// Same rule as the SAX path: "1" gives true, anything else present gives false, and
    	// absence keeps the prior value.
    	if(value != null)
    		enable=Boolean.valueOf("1".equals(value));

    	// References are imported in document order and appended through addObjReference, so a
    	// readonly target throws Error.
    	v = XMLHelper.getChildElementByName(element, "ObjReference");
    	for(i = 0; i < v.size(); i ++) {
    		ObjReference objReferenceObj = new ObjReference();
    		objReferenceObj.importFromElement(v.get(i));
    		addObjReference(objReferenceObj);
    	}

		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (i = 0; i < obsoleteItems.size(); i ++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			// DeletedI is required and DeletedT is optional.
			if (deletedI == null) {
				throw new ValidationException("OpExcludedDeviceArray/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					// A non-numeric DeletedT makes parseLong throw, and that failure is rethrown
					// as a ValidationException with the parser's message.
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException("OpExcludedDeviceArray/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
			
			addObsoleteItem(obItem);
		}
    	// Metadata is read after the attribute, references and obsolete items.
    	readElement(element);
    	
    	setClean(false);
	}
	
	/* create an DOM element contains objects meta data and save all children of this object to 
	 * current Element(the metadata will be here) during the process, you can do some validation
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("OpExcludedDeviceArray");
	
		//to export the opt member enable.
		if(enable != null)
    		element.setAttribute("Enable", enable.booleanValue() ? "1":"0");

		// All children from getChildren are exported in order, before the obsolete items.
		Vector<?> v = getChildren();
		for(int i = 0; i < v.size(); i ++) {
			com.ralrora.scm.common.configobject.Transportable t = (com.ralrora.scm.common.configobject.Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
	 	
		for(int i = 0; i < getObsoleteItemCount(); i ++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			
			e.setAttribute("DeletedI", o.getDeletedI());
			// -1 stands for no timestamp, so DeletedT is omitted.
			if(o.getDeletedT() != -1)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}
		
		// Metadata is written onto the element last.
		updateElement(element);
		return element;
	}
	 
	/* 
	 * Streaming this object as XML to the output stream 
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
	    // Streams without the Metadata element.
	    doSerialize(os_for_xml_generating, false);
	}

	/**
	 * Writes the start tag, then picks a self-closing or open form. Example: Enable false and no
	 * content gives a start tag with Enable="0", NameSpace="schema" and the four underscore
	 * attributes, followed by "/>".
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        try {
            validate();
            StringBuffer strAttrs = new StringBuffer("<OpExcludedDeviceArray ");
            
            // Enable comes first in the attribute list, ahead of NameSpace; the value text
            // includes its own trailing space.
            if(enable != null)
                strAttrs.append("Enable=").append(enable.booleanValue() ? "\"1\" " : "\"0\" ");
            
            if(nameSpace != null && nameSpace.trim().length() > 0)
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            // trim removes the last attribute's trailing space so the tag ending follows the quote
            // directly.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
        
            boolean closed = false;
            Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            // The tag is opened only when there are children or obsolete items; closed tracks
            // whether the end tag is needed.
            if ((cNum > 0) || (oNum > 0)){
                os_for_xml_generating.write('>');
                closed = true;
                
                for(int i = 0; i < v.size(); i ++){
                    com.ralrora.scm.common.configobject.Transportable t = (com.ralrora.scm.common.configobject.Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
                
                for(int i = 0; i < getObsoleteItemCount(); i++){
                    com.ralrora.scm.common.configobject.ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
                
            }
            
            // Requested metadata that is present opens an otherwise empty tag, so a Metadata
            // element always sits inside an open tag.
            if(appendMetadata){
                MetadataAttributes metadata = getMetadataAttributes();
                if(metadata != null){
                    if(!closed){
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
            
            // Writes "/>" when nothing was placed inside the tag, or the full end tag otherwise.
            if(!closed){
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            }else{
                os_for_xml_generating.write("</OpExcludedDeviceArray>".getBytes("UTF-8"));
            }
        } catch (IOException ex) {
            // The IOException is turned into a ValidationException that keeps only its message.
            throw new ValidationException(ex.getMessage());
        }	
	}
}
