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
 * Schema object for the CommunicationOption element: at most one ObjReference child plus
 * obsolete-item records. It can be written as a DOM element or as raw UTF-8 bytes to a stream.
 */
public class CommunicationOption extends ConfigObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Builds a new CommunicationOption schema object.
	 *
	 */
	public CommunicationOption() {
		this(true);
	}

	/**
	 * Builds a new CommunicationOption schema object.
	 * @param needInit true if the default values should be initialised, false otherwise
	 */
	public CommunicationOption(boolean needInit) {
		nameSpace = "schema";

		if (needInit) {
			init();
		}

		// The ObjReference accessors look up slot 3 by key. It must be registered on every
		// constructor path before either accessor is used.
		children.put(3, new ChildGroup(0,1));
	}

   	/** Get the object name.
	 * @return object name
	 */
	public String getObjectTypeName() {
		return "CommunicationOption";
	}

	///////////////////////////////////////////////////////////////////
	//	ObjReference(ObjReference) element - property getter and setter
	//

	public ObjReference getOptObjReference() {
		// Relies on the constructor having registered slot 3. Only the first entry of the group is
		// returned.
		ChildGroup childGroup = children.get(3);
		if (childGroup.size()>0) {
			return (ObjReference) childGroup.get(0);
		}
	    return null;
	}
	
	/**
	 * Passing null removes the current reference, if there is one. A non-null value is handed to
	 * setChild. On a read-only object this throws an Error, not an exception.
	 */
	public void setOptObjReference(ObjReference value){
		if(isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
		if(value == null){
			ObjReference obj = getOptObjReference();
			if(obj !=null)
				removeChild(obj);
		}else{
			setChild(value);
		}
    }
    
    /**
     * Get schema object type number
     * @see com.ralrora.scm.common.configobject.ConfigObject#getObjectType()
     */
    public int getObjectType(){
    	return 176;
    }
    
    /** (OVERRIDE but DO NOTHING) validate internally
	 * @throws ValidationException
	 * @see com.ralrora.scm.common.configobject.Transportable#validate()
	 */
	public void validate() throws ValidationException {	
	}
	
	
   	////////////////////////////////////
   	// Implementation of AbstractSchema
   	//

	/** (OVERRIDE) override the parent's method, do something when place a son object at correct place 
	 * @param sonObject
	 * @throws SAXException
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#placeSonObject(com.ralrora.scm.common.configobject.AbstractSchema)
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
		// Only ObsoleteItem and ObjReference sons are kept. Any other son object is ignored
		// without error.
		if(sonObject instanceof ObsoleteItem)
		{
			addObsoleteItem((ObsoleteItem)sonObject);
					
			//Mark the object as not clean
			setClean(false);
			return;
		}else if ((sonObject instanceof ObjReference)) {
			// The Error thrown for a read-only object is not caught by either clause below, so it
			// passes through unwrapped. Only exceptions reach the parser wrapped as SAXException.
			try{
			 	setOptObjReference((ObjReference) sonObject);
				
			 	//Mark the object as not clean
	            setClean(false);
	            return;
	        	
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
		}		
	}

	/** (OVERRIDE but DO NOTHING)override the parent's method, do nothing 
	 * @param tContent - text content
	 * @throws SAXException
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#putTextContent(java.lang.String)
	 */
	public void putTextContent(String tContent) throws SAXException{
	}

	/** (OVERRIDE) override the parent's method, put attributes information 
	 * @param attris
	 * @throws SAXException
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#initByAttributes(org.xml.sax.Attributes)
	 */
	public void initByAttributes(Attributes attris) throws SAXException{
		try{
			
			//Read base information
			readElement(attris);
			
		}catch(RuntimeException e){
			throw new SAXException(e);
		}catch(Exception e){
			throw new SAXException(e);
		}
	}
	
	
	
    ////////////////////////////////////////////////
    // Implementation of Lifestyle functions
    //
	/** (OVERRIDE) override the parent's method, set readonly-tag to all elements
	 * @see com.ralrora.scm.common.configobject.ConfigObject#setReadonly()
	 */
	public void setReadonly()
	{
		// Sets the parent flag first, then the ObjReference and every obsolete item, so that no
		// nested object stays writable.
		super.setReadonly();
		
		//Set ObjReference's lifestyle
		if(getOptObjReference()!=null){
			getOptObjReference().setReadonly();
		}
		
		
		//Set ObsoleteItem's lifestyle
		for(int i=0;i<getObsoleteItemCount();i++){
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}		
	}
	
    ////////////////////////////////////////////
	// Implementation of AbstractSchema helpers
	//
	
	/** (OVERRIDE but DO NOTHING) check the integrity of input values 
	 * @throws SAXException
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#checkIntegrity()
	 */
	public void checkIntegrity() throws SAXException{
	}
	
	   ////////////////////////////////////////////////////////////////
    // Implementation of Transportable
	
/**
   * import the configuration objects from DOM element into the object
   *
   * @param element the configure object element
   * @exception ValidationException, if any errors occurred
   */

  public void importFromElement(Element element) throws ValidationException
  {
    // The node name must match exactly, case included. Any other element is rejected before
    // anything changes.
    if (!"CommunicationOption".equals(element.getNodeName())) {
      throw new ValidationException("CommunicationOption"
                                    + ": can't import element(" 
                                    + element.getNodeName() + ")!");
    }
    // import ObjReference's objects
ArrayList<Element> v = XMLHelper.getChildElementByName(element, "ObjReference");
    // Only the first ObjReference element is imported. Further ones are ignored, since the slot
    // holds a single reference.
    if (v.size()>0) {
		ObjReference objReferenceObj = new ObjReference();
		objReferenceObj.importFromElement(v.get(0));
		setOptObjReference(objReferenceObj);
    }
  
      // import ObsoleteItem's objects
ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
    for(int i=0;i<obsoleteItems.size();i++){
    	Element e = obsoleteItems.get(i);
    	String deletedI = XMLHelper.getAttribute(e,"DeletedI");
    	// DeletedI is mandatory. Import stops at the first item without it, but the reference and
    	// the items already added stay in place.
    	if(deletedI==null)
    		throw new ValidationException("CommunicationOption/ObsoleteItem/DeletedI: element is require!");
    	
    	ObsoleteItem obItem = new ObsoleteItem(deletedI);
    	
    	String deletedT = XMLHelper.getAttribute(e,"DeletedT");
    	if(deletedT!=null){
    		try{
    			// DeletedT is optional. A value that is not a decimal long, such as "12a" or one
    			// outside the long range, fails the whole import.
    			obItem.setDeletedT(Long.parseLong(deletedT));
    		}catch(Exception ex){
    			throw new ValidationException("CommunicationOption/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
    		}
    	}
    	
    	addObsoleteItem(obItem);
    }
    
    //read base information
    readElement(element);

    //Mark the object as not clean
    setClean(false);
  }

  /**
   * export the object into a DOM element (OVERRIDE)
   *
   * @param doc the owner Document
   * @return the created element
   * @exception ValidationException, if any errors occurred
   */
  public Element exportToElement(Document doc) throws ValidationException
  {
    validate();
    Element element = doc.createElement("CommunicationOption");

    // export ObjReference's objects
    Vector<?> v = getChildren();
    for(int i=0;i<v.size();i++){
    	Transportable t = (Transportable)v.get(i);
    	element.appendChild(t.exportToElement(doc));
    }    
    
    // export ObsoleteItem'objects
    for(int i=0;i<getObsoleteItemCount();i++){
    	ObsoleteItem o = getObsoleteItem(i);
    	Element e = doc.createElement("ObsoleteItem");
    	e.setAttribute("DeletedI", o.getDeletedI());
    	// -1 marks an unset DeletedT, so the attribute is left out. A stored 1500 is written as
    	// DeletedT="1500".
    	if(o.getDeletedT()!=-1l){
    		e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
    	}
    	
    	element.appendChild(e);
    }

    //append base information
    updateElement(element);
    
    return element;
  }
  
  
  public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
  {
  	doSerialize(os_for_xml_generating,false);
  }
  	  
  /**
   * Writes the element directly as UTF-8 bytes. With no children, no obsolete items and no
   * metadata, the result is one empty tag ending in "/>". Otherwise the start tag is closed with
   * '>' and an end tag follows.
   */
  public void doSerialize(OutputStream os_for_xml_generating,boolean appendMetadata) throws ValidationException
  {
	try{
	    // Validate
	    validate();
	    
	    // generate xml file
	    StringBuffer strAttrs = new StringBuffer("<CommunicationOption ");
	    
	    // NameSpace is omitted when it is null or only blanks.
	    if(nameSpace!=null&&nameSpace.trim().length()>0){
	    	strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
	     }

 		strAttrs.append("_i=\"").append(getI()).append("\" ");
 		strAttrs.append("_t=\"").append(getT()).append("\" ");
 		strAttrs.append("_d=\"").append(getD()).append("\" ");
 		strAttrs.append("_v=\"").append(getV()).append("\" ");
	    // Every attribute is written with a trailing space. trim() drops the last one, so '>' or
	    // "/>" follows the final quote directly.
	    os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
	    
	    // Records whether '>' has been written. At the end it decides between "/>" and a full end
	    // tag.
	    boolean closed = false;
	    
        // export ObjReference's objects
        Vector<?> v = getChildren();
        int cNum = v.size();
        int oNum = getObsoleteItemCount();
        
	    if(cNum>0 || oNum>0){
	    	os_for_xml_generating.write('>');
	    	closed = true;
	    	
		    for(int i=0;i<v.size();i++){
		    	Transportable t = (Transportable)v.get(i);
		    	t.doSerialize(os_for_xml_generating);	
		    }
		    
		    // export ObsoleteItem'objects
		    for(int i=0;i<getObsoleteItemCount();i++){
		    	ObsoleteItem o = getObsoleteItem(i);
		    	o.doSerialize(os_for_xml_generating);
		    }
	    }
	    
	    if(appendMetadata){
	    	MetadataAttributes metadata = getMetadataAttributes();
	    	if(metadata!=null){
	    		// Metadata needs an element body, so an otherwise empty element is opened here.
	    		if(!closed){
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
	    
	    if(!closed){
	    	os_for_xml_generating.write("/>".getBytes("UTF-8"));
	    }else{
	    	os_for_xml_generating.write("</CommunicationOption>".getBytes("UTF-8"));
	    }
   }
   catch(IOException e){

   	   // Only the message is carried over. The IOException itself is not chained.
   	   throw new ValidationException(e.getMessage());
   }
  }
}
