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
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Schema object for CompressParams: optional text content held as CDATA, plus obsolete-item
 * records.
 */
public class CompressParams extends ConfigObject {
	private static final long serialVersionUID = 1L;
	 private String content;//optional 

	/**
	 * Builds a new CompressParams schema object.
	 *
	 */
	public CompressParams() {
		this(true);
	}

	/**
	 * Builds a new CompressParams schema object.
	 * @param needInit true if the default values should be initialised, false otherwise
	 */
	public CompressParams(boolean needInit) {
		nameSpace = "schema";

		if (needInit) {
			init();
		}

	}

   	/** Get the object name.
	 * @return object name
	 */
	public String getObjectTypeName() {
		return "CompressParams";
	}

	///////////////////////////////////////////////////////////////////
	//	content(#PCDATA) element - property getter and setter
	//

	public String getOptContent(){
		 return content;
	}
	
	/**
	 * On a read-only object this throws an Error. Null is accepted and removes the CDATA section
	 * from both outputs.
	 */
	public void setOptContent(String value) {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		content = value;
	}
    
    /**
     * @see com.ralrora.scm.common.configobject.ConfigObject#getObjectType()
     */
    public int getObjectType(){
    	return 760;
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
		if(sonObject instanceof ObsoleteItem)
		{
			addObsoleteItem((ObsoleteItem)sonObject);
					
			//Mark the object as not clean
			setClean(false);
			return;
		}
	}

	/** (OVERRIDE)override the parent's method, store the text content 
	 * @param tContent - text content
	 * @throws SAXException
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#putTextContent(java.lang.String)
	 */
	public void putTextContent(String tContent) throws SAXException{
		// Each call replaces the stored text. Unlike the setter, this path neither checks the
		// read-only flag nor calls setDirty().
		content = tContent;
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
    // The node name must match exactly. After this check, content is overwritten from the CDATA
    // section with no null test, so an earlier value is not kept.
    if (!"CompressParams".equals(element.getNodeName())) {
      throw new ValidationException("CompressParams"
                                    + ": can't import element(" 
                                    + element.getNodeName() + ")!");
    }
    // import the CDATA content
    content = XMLHelper.getCDATASection(element);
      // import ObsoleteItem's objects
ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
    for(int i=0;i<obsoleteItems.size();i++){
    	Element e = obsoleteItems.get(i);
    	String deletedI = XMLHelper.getAttribute(e,"DeletedI");
    	// DeletedI is mandatory. Items added before a failing one stay in place.
    	if(deletedI==null)
    		throw new ValidationException("CompressParams/ObsoleteItem/DeletedI: element is require!");
    	
    	ObsoleteItem obItem = new ObsoleteItem(deletedI);
    	
    	String deletedT = XMLHelper.getAttribute(e,"DeletedT");
    	if(deletedT!=null){
    		try{
    			// DeletedT is optional, but if present it must parse as a decimal long or the
    			// import fails.
    			obItem.setDeletedT(Long.parseLong(deletedT));
    		}catch(Exception ex){
    			throw new ValidationException("CompressParams/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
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
    Element element = doc.createElement("CompressParams");

    // export the content as a CDATA section
    if(content != null){
    	// The CDATA section is appended ahead of child and obsolete-item elements.
    	Node n =  doc.createCDATASection(content);
		element.appendChild(n);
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
    	// -1 means DeletedT is unset, and the attribute is omitted.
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
   * Writes the element directly as UTF-8 bytes. Non-null content is written as a CDATA section
   * ahead of the child elements.
   */
  public void doSerialize(OutputStream os_for_xml_generating,boolean appendMetadata) throws ValidationException
  {
	try{
	    // Validate
	    validate();
	    
	    // generate xml file
	    StringBuffer strAttrs = new StringBuffer("<CompressParams ");
	    
	    if(nameSpace!=null&&nameSpace.trim().length()>0){
	    	strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
	     }

 		strAttrs.append("_i=\"").append(getI()).append("\" ");
 		strAttrs.append("_t=\"").append(getT()).append("\" ");
 		strAttrs.append("_d=\"").append(getD()).append("\" ");
 		strAttrs.append("_v=\"").append(getV()).append("\" ");
	    // trim() removes the trailing space of the last attribute before '>' or "/>" is written.
	    os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
	    
	    StringBuffer strSimple = new StringBuffer(">");
	    
	    // It tracks whether '>' has been written, to pick "/>" or a full end tag.
	    boolean closed = false;

	    // With content set, the CDATA body is written ahead of children, obsolete items and
	    // metadata.
	    if(content != null){
	    		strSimple.append(toCDATASection(content));
	    		os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
	    		closed = true;
	    }
	    
        // export child objects
        Vector<?> v = getChildren();
        int cNum = v.size();
        int oNum = getObsoleteItemCount();
        
	    if(cNum>0 || oNum>0){
	    	if(!closed){
	    		os_for_xml_generating.write('>');
	    		closed = true;
	    	}
	    	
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
	    		// An element with only metadata is opened here so that the Metadata child has a
	    		// body.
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
	    	os_for_xml_generating.write("</CompressParams>".getBytes("UTF-8"));
	    }
   }
   catch(IOException e){

   	   // Only the message of the IOException is passed on.
   	   throw new ValidationException(e.getMessage());
   }
  }
}
