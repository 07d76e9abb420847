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
 * Schema object for the OpTargetFile element. It holds at most one TargetFileMatch and at most one
 * TargetFileNoMatch, both optional, plus any number of ObsoleteItem entries. It has the same DOM
 * and stream output paths as the other schema objects.
 */
public class OpTargetFile extends ConfigObject{

	private static final long serialVersionUID = 0x01L;
	/**
	 * Constructor.
	 *
	 */
	public OpTargetFile(){
		this(true);
	}

	/**
	 * Constructor.
	 *
	 */
	public OpTargetFile(boolean needInit){
		nameSpace = "schema";
		if (needInit){
			init();
		}
		
		// TargetFileMatch is kept under key 405 and TargetFileNoMatch under 407. The getters and
		// setters below read these same keys, so they must stay in step.
		children.put(405, new ChildGroup(0, 1));
		children.put(407, new ChildGroup(0, 1));
	}

	/**
	 * Here has override the AbstractSchema.getObjectTypeName().
	 *
	 */
	public String getObjectTypeName(){
		return "OpTargetFile";
	}

    /**
     * Attribute Child Method: TargetFileMatch 
     * 
     * Children occurance requirement: Optional
	 *
   	 */
	public TargetFileMatch getOptTargetFileMatch(){
		ChildGroup childGroup = children.get(405);
		if (childGroup.size()>0){
			return (TargetFileMatch)childGroup.get(0);
		}
		return null;
	}
	
   	/**
  	 * If the param value set null , will remove the OptTargetFileMatch object
  	 *
  	 */
	public void setOptTargetFileMatch(TargetFileMatch value){
		// This throws an Error, not an Exception, so placeSonObject's catch does not wrap it in a
		// SAXException.
		if ( isReadonly() ){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// A null value clears the child. If none is set, nothing happens.
		if (value == null){
			TargetFileMatch obj = getOptTargetFileMatch();
			if (obj != null){
				removeChild(obj);
			}
		}else{
			setChild(value);
		}
	}
	
    /**
     * Attribute Child Method: TargetFileNoMatch 
     * 
     * Children occurance requirement: Optional
	 *
   	 */
	public TargetFileNoMatch getOptTargetFileNoMatch(){
		ChildGroup childGroup = children.get(407);
		if (childGroup.size()>0){
			return (TargetFileNoMatch)childGroup.get(0);
		}
		return null;
	}
	
   	/**
  	 * If the param value set null , will remove the OptTargetFileNoMatch object
  	 *
  	 */
	public void setOptTargetFileNoMatch(TargetFileNoMatch value){
		// This has the same readonly rule as setOptTargetFileMatch: an Error that placeSonObject
		// does not wrap.
		if ( isReadonly() ){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null){
			TargetFileNoMatch obj = getOptTargetFileNoMatch();
			if (obj != null){
				removeChild(obj);
			}
		}else{
			setChild(value);
		}
	}
	

	/**
	 * Here has override the AbstractSchema.getObjectType().
	 *
	 */
	public int getObjectType(){
		return 404;
	}	//end here
	
	/**
	 * Both children are optional, so there is nothing to require, and export never fails at this
	 * step.
	 */
	public void validate() throws ValidationException{

	}
	
	/* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#placeSonObject(com.ralrora.scm.common.configobject.AbstractSchema)
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		
		// A son object of any other type is dropped without error.
		if ( sonObject instanceof ObsoleteItem ){
			this.addObsoleteItem((ObsoleteItem)sonObject);
			this.setClean(false);

		
		} else if ( sonObject instanceof TargetFileMatch ){
			try{
				this.setOptTargetFileMatch((TargetFileMatch)sonObject);
				this.setClean(false);

			}catch( Exception ee){
				throw new SAXException( ee);
			} 

		} else if ( sonObject instanceof TargetFileNoMatch ){
			try{
				this.setOptTargetFileNoMatch((TargetFileNoMatch)sonObject);
				this.setClean(false);

			}catch( Exception ee){
				throw new SAXException( ee);
			} 

		}
	}	//end placeSonObject


	/* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#putTextContent(java.lang.String)
	 */
	public void putTextContent(String tContent) throws SAXException {
		
	}	//end putTextContent


	/* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#initByAttributes(org.xml.sax.Attributes)
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		//read the element contained by the start element
		try{
			readElement(attris);
		}catch(Exception e){
			throw new SAXException(e);
		}
		

	}	//end initByAttributes
	
	public void setReadonly(){
		// Readonly is passed down to whichever optional children are present and to every obsolete
		// item. The null checks are needed because either child may be absent.
		super.setReadonly();
		
		if (getOptTargetFileMatch() != null){
			(getOptTargetFileMatch()).setReadonly();
		}

		if (getOptTargetFileNoMatch() != null){
			(getOptTargetFileNoMatch()).setReadonly();
		}

		
		for (int i =0; i< this.getObsoleteItemCount(); i++){
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	/**
	 * There are no required children, so no count is checked.
	 */
	public void checkIntegrity() throws SAXException {
	
		//children element checks...

	}

	/**
	 * Import data from some obj .
	 * 
	 *  @param element
	 */
	public void importFromElement(Element element)	throws ValidationException{
		//Element's name must be "OpTargetFile"
		if (!"OpTargetFile".equals(element.getNodeName())){
			throw new ValidationException("OpTargetFile: can't import element(" + element.getNodeName()+ ")!");
		}
		
		ArrayList<Element> v = null;
		
		/*
       	//------read children element----------------------
    	*/
		//read OptTargetFileMatch from XML    
		v = XMLHelper.getChildElementByName(element, "TargetFileMatch");
		// Only the first TargetFileMatch element is imported and any further ones are ignored.
		// When there is none, the current child is left unchanged, not cleared.
		if (v.size() > 0){
			TargetFileMatch targetFileMatchObj = new TargetFileMatch();
			targetFileMatchObj.importFromElement(v.get(0));
			this.setOptTargetFileMatch(targetFileMatchObj);
		}
		//read OptTargetFileNoMatch from XML    
		v = XMLHelper.getChildElementByName(element, "TargetFileNoMatch");
		// TargetFileNoMatch follows the same rule: only the first element is used, and absence
		// leaves the current value in place.
		if (v.size() > 0){
			TargetFileNoMatch targetFileNoMatchObj = new TargetFileNoMatch();
			targetFileNoMatchObj.importFromElement(v.get(0));
			this.setOptTargetFileNoMatch(targetFileNoMatchObj);
		}

	     
        /*
    	//------read obsoleteItems element----------------------
         */
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i=0; i< obsoleteItems.size(); i++){
            Element  e = obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            // An ObsoleteItem without DeletedI stops the import. Children and items added before
            // it remain on this object.
            if (deletedI == null){
                throw new ValidationException("OpTargetFile/ObsoleteItem/DeletedI: element is require!");
            } 
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if ( deletedT != null){
                try{
                    // DeletedT is optional. When present it must parse as a long; for example,
                    // "12x" fails the import with the parser's message.
                    obItem.setDeletedT( Long.parseLong(deletedT));
                }catch( Exception ex){
                    throw new ValidationException("OpTargetFile/ObsoleteItem/DeletedT: invalid attribute value! "+ ex.getMessage());
                }
            }
            this.addObsoleteItem(obItem);
        } 
	   
    	//------read self attributes from XML element. Do this at last-----------
        readElement(element);
        
        // The object is marked as changed only after every step above has succeeded.
        this.setClean(false);
	}	//end importFromElement
	
	/**
     * Export data to XML element
     * 
     */
    public Element exportToElement(Document doc) throws ValidationException {
        this.validate();
        
		Element ele = doc.createElement("OpTargetFile");

		/*
	   	//------write children element----------------------
		*/
		Vector<?> v = this.getChildren();
    	for (int i=0; i< v.size(); i++){
    		Transportable t = (Transportable) v.get(i);
    		ele.appendChild(t.exportToElement(doc));
    	}
    	
    	/*
    	//------write obsoleteItems element----------------------
    	*/
    	for (int i=0; i< this.getObsoleteItemCount(); i++){
    	    ObsoleteItem o = getObsoleteItem(i);
    	    Element e = doc.createElement("ObsoleteItem");
    	    e.setAttribute("DeletedI", o.getDeletedI() );
    	    
    	    // -1 stands for no DeletedT, so the attribute is omitted.
    	    if (o.getDeletedT() != -1){
    	        e.setAttribute("DeletedT", "" + o.getDeletedT());
    	    }
    		ele.appendChild(e);
    	}


    	//------write self attributes to XML element. Do this at last-----------
    	updateElement(ele);
    	
		return ele;
    }

    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
        doSerialize(os_for_xml_generating, false);
    }
    
 
    
    /**
     * To be fast on serialization, using binary output generation, instead of DOM/SAX tree.
     * Blow method checks the readiness of binary data.
     * 
     * @param os_for_xml_generating
     * @throws ValidationException
     * 
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException{
        try{
              //valitate firt, if the binary data is ready, then generate it to the stream
        	validate();
        	
        	StringBuffer strAttrs = new StringBuffer("<OpTargetFile ");

        	//append nameSpace
        	if (nameSpace != null  && nameSpace.trim().length()>0){
        		strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
        	}
        	//append  _i
        	strAttrs.append("_i=\"").append(getI()).append("\" ");
        	//append  _t
        	strAttrs.append("_t=\"").append(getT()).append("\" ");
        	//append  _d
        	strAttrs.append("_d=\"").append(getD()).append("\" ");
        	//append  _v
        	strAttrs.append("_v=\"").append(getV()).append("\" ");
        	
        	// trim() removes the space after the last attribute, so the tag continues directly
        	// with '>' or "/>".
        	os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

        	/*
           	//write children element----------------------
        	*/
            boolean closed = false;
            
        	
   

        	Vector<?> v = this.getChildren();
        	
   
        	int  cNum = v.size();
        	int  oNum = this.getObsoleteItemCount();
            // The start tag gets '>' only when at least one child or obsolete item follows. For
            // example, with no children and no items this block is skipped entirely.
            if ( cNum > 0  ||  oNum >0) {
               //close the start element
            	os_for_xml_generating.write('>');
            	closed = true;
            	
    	        	//serialize the children.
    	        	for (int i=0; i< v.size(); i++){
    	        		Transportable t = (Transportable) v.get(i);
    	        		t.doSerialize(os_for_xml_generating);
    	        	}
    	        	 
    	        	//serialize the data obsoleteItems.
    	        	for (int i=0; i< this.getObsoleteItemCount(); i++){
    	        	    ObsoleteItem o = getObsoleteItem(i);
    	        	    o.doSerialize(os_for_xml_generating);
    	        	}
    	        	

            }
            
            // Metadata comes last inside the element. If nothing else was written, it is the step
            // that closes the start tag.
            if (appendMetadata){
            	MetadataAttributes  metaInfo = this.getMetadataAttributes();
            	if (metaInfo != null ){
            	    //close the start element
                	if (!closed){
                		os_for_xml_generating.write('>');
                		closed = true;
                	}
                	
                    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");    
                       metaStr.append(metaInfo.getChecksum()).append("\"");  
                       if ( metaInfo.getOwner()!=null){
                           metaStr.append(" Owner=\"").append(metaInfo.getOwner()).append("\"");
                       }
                      metaStr.append("/>");
                     os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
            	}
            }
            
            

        	//close the end element
        	if (!closed){
             	os_for_xml_generating.write("/>".getBytes("UTF-8"));
        	}else{
           		os_for_xml_generating.write("</OpTargetFile>".getBytes("UTF-8"));
        	}    
        }catch(IOException e){
        	// The IOException becomes a ValidationException with only its message. Output already
        	// written is not undone.
        	throw new ValidationException(e.getMessage());
        }
    }
    
} // end of class
