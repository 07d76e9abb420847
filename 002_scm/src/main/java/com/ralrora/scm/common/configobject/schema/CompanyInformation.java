package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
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
 * Schema object for CompanyInformation: an optional CompanyName attribute plus obsolete-item
 * records. It registers no child groups of its own.
 */
public class CompanyInformation extends ConfigObject {
	private static final long serialVersionUID = 1L;
	 private String companyName;//optional 

	/**
	 * Builds a new CompanyInformation schema object.
	 *
	 */
	public CompanyInformation() {
		this(true);
	}

	/**
	 * Builds a new CompanyInformation schema object.
	 * @param needInit true if the default values should be initialised, false otherwise
	 */
	public CompanyInformation(boolean needInit) {
		nameSpace = "schema";

		if (needInit) {
			init();
		}

	}

   	/** Get the object name.
	 * @return object name
	 */
	public String getObjectTypeName() {
		return "CompanyInformation";
	}

	///////////////////////////////////////////////////////////////////
	//	OptCompanyName(Name) attribute - property getter and setter
	//

	public String getOptCompanyName(){
		 return companyName;
	}
	
	/**
	 * On a read-only object this throws an Error. setDirty() runs before the assignment. Null is
	 * accepted and clears the name, which then drops out of both outputs.
	 */
	public void setOptCompanyName(String value) {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		companyName = value;
	}
    
    /**
     * @see com.ralrora.scm.common.configobject.ConfigObject#getObjectType()
     */
    public int getObjectType(){
    	return 6;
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
		// Only ObsoleteItem sons are kept. Any other son object is ignored without error.
		if(sonObject instanceof ObsoleteItem)
		{
			addObsoleteItem((ObsoleteItem)sonObject);
					
			//Mark the object as not clean
			setClean(false);
			return;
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
			 String value;

			 // A missing CompanyName attribute leaves the current name in place rather than
			 // clearing it.
			 value = attris.getValue("CompanyName");
			 if(value!=null){
				companyName = value;
			 }
			
			//Read base information
			readElement(attris);
			
		}catch(RuntimeException e){
			// An Error is not caught here. Only exceptions reach the parser, wrapped as
			// SAXException.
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
		// Propagates the read-only flag to every obsolete item so they cannot be changed through
		// this object.
		super.setReadonly();
		
		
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
    // The node name must match exactly. Any other element is rejected before any field changes.
    if (!"CompanyInformation".equals(element.getNodeName())) {
      throw new ValidationException("CompanyInformation"
                                    + ": can't import element(" 
                                    + element.getNodeName() + ")!");
    }
    // import the optional attribute CompanyName
    String value = XMLHelper.getAttribute(element,"CompanyName");
    // As in the SAX path, an absent attribute keeps the previous name.
    if(value!=null){
  		companyName = value;
    }
  
      // import ObsoleteItem's objects
ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
    for(int i=0;i<obsoleteItems.size();i++){
    	Element e = obsoleteItems.get(i);
    	String deletedI = XMLHelper.getAttribute(e,"DeletedI");
    	// DeletedI is mandatory. Items added before a failing one stay in place.
    	if(deletedI==null)
    		throw new ValidationException("CompanyInformation/ObsoleteItem/DeletedI: element is require!");
    	
    	ObsoleteItem obItem = new ObsoleteItem(deletedI);
    	
    	String deletedT = XMLHelper.getAttribute(e,"DeletedT");
    	if(deletedT!=null){
    		try{
    			// A DeletedT that is not a decimal long fails the whole import with a
    			// ValidationException.
    			obItem.setDeletedT(Long.parseLong(deletedT));
    		}catch(Exception ex){
    			throw new ValidationException("CompanyInformation/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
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
    Element element = doc.createElement("CompanyInformation");

    // export An optional attribute CompanyName
    if(companyName!=null){
    	// The DOM attribute receives the raw name. doSerialize, by contrast, escapes it by hand.
    	element.setAttribute("CompanyName",companyName);
    }

    // export child objects and ObsoleteItem'objects
    Vector<?> v = getChildren();
    for(int i=0;i<v.size();i++){
    	Transportable t = (Transportable)v.get(i);
    	element.appendChild(t.exportToElement(doc));
    }    
    for(int i=0;i<getObsoleteItemCount();i++){
    	ObsoleteItem o = getObsoleteItem(i);
    	Element e = doc.createElement("ObsoleteItem");
    	e.setAttribute("DeletedI", o.getDeletedI());
    	// -1 means DeletedT is unset, so no attribute is written. A stored 1500 gives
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
   * Writes the element directly as UTF-8 bytes. Without children, obsolete items or metadata, it
   * is a single tag closed with "/>".
   */
  public void doSerialize(OutputStream os_for_xml_generating,boolean appendMetadata) throws ValidationException
  {
	try{
	    // Validate
	    validate();
	    
	    // generate xml file
	    StringBuffer strAttrs = new StringBuffer("<CompanyInformation ");
	    
	    if(companyName!=null){
	    	// This text is written by hand, so the name goes through checkXMLContent before it is
	    	// placed inside the quoted attribute.
	    	strAttrs.append("CompanyName=\"").append(AbstractSchema.checkXMLContent(companyName)).append("\" ");
	    }

	    if(nameSpace!=null&&nameSpace.trim().length()>0){
	    	strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
	     }

 		strAttrs.append("_i=\"").append(getI()).append("\" ");
 		strAttrs.append("_t=\"").append(getT()).append("\" ");
 		strAttrs.append("_d=\"").append(getD()).append("\" ");
 		strAttrs.append("_v=\"").append(getV()).append("\" ");
	    // trim() removes the trailing space left by the last attribute, so the tag closes right
	    // after the final quote.
	    os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
	    
	    // Becomes true once '>' is written. It chooses between "/>" and "</CompanyInformation>".
	    boolean closed = false;
	    
        // export child objects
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
	    		// An element with only metadata still needs '>' before the Metadata child.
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
	    	os_for_xml_generating.write("</CompanyInformation>".getBytes("UTF-8"));
	    }
   }
   catch(IOException e){

   	   // Only the IOException message is kept.
   	   throw new ValidationException(e.getMessage());
   }
  }
}
