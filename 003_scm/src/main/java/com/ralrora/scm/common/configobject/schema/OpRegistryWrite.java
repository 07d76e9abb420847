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
 * Schema object for the OpRegistryWrite element: exactly one OpAction child plus any number of
 * ObsoleteItem entries. It is read from XML through SAX or DOM and written back either as a DOM
 * element or straight to a byte stream.
 */
public class OpRegistryWrite extends ConfigObject{

	private static final long serialVersionUID = 0x01L;
	/**
	 * Constructor.
	 *
	 */
	public OpRegistryWrite(){
		this(true);
	}

	/**
	 * Constructor.
	 *
	 */
	public OpRegistryWrite(boolean needInit){
		nameSpace = "schema";
		if (needInit){
			init();
		}
		
		// The OpAction child is kept in the group under key 409. getOpAction, validate and
		// checkIntegrity all read this same key, so the group must be registered here before any
		// of them run.
		children.put(409, new ChildGroup(1, 1));
	}

	/**
	 * Here has override the AbstractSchema.getObjectTypeName().
	 *
	 */
	public String getObjectTypeName(){
		return "OpRegistryWrite";
	}

    /**
     * Attribute Child Method: OpAction 
     * 
     * Children occurance requirement: One and only one
	 *
   	 */
	public OpAction getOpAction(){
		ChildGroup childGroup = children.get(409);
		if (childGroup.size()>0){
			return (OpAction)childGroup.get(0);
		}
		return null;
	}
	
   	/**
  	 * If the param value set null , will remove the OpAction object
  	 *
  	 */
	public void setOpAction(OpAction value){
		// This throws an Error, not an Exception, so the catch in placeSonObject does not turn it
		// into a SAXException and it reaches the caller as is.
		if ( isReadonly() ){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// A null value clears the child. If no OpAction is set, nothing happens.
		if (value == null){
			OpAction obj = getOpAction();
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
		return 418;
	}	//end here
	
	/**
	 * exportToElement and doSerialize call this first, so neither produces output for an object
	 * that has no OpAction.
	 */
	public void validate() throws ValidationException{
	    if (getOpAction() ==null )
	        throw new ValidationException("OpRegistryWrite/OpAction: attribute is required!");

	}
	
	/* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#placeSonObject(com.ralrora.scm.common.configobject.AbstractSchema)
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		
		// A son object of any other type is dropped without error.
		if ( sonObject instanceof ObsoleteItem ){
			this.addObsoleteItem((ObsoleteItem)sonObject);
			this.setClean(false);

		
		} else if ( sonObject instanceof OpAction ){
			try{
				this.setOpAction((OpAction)sonObject);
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
		// Readonly is passed down to the OpAction and to every obsolete item, so none of them can
		// be changed through a getter afterwards.
		super.setReadonly();
		
		getOpAction().setReadonly();

		
		for (int i =0; i< this.getObsoleteItemCount(); i++){
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {
	
		int sonSize =0;
		
		//children element checks...

		sonSize = children.get(409).size();
		if (sonSize <1 ){
			throw new SAXException("OpRegistryWrite: can't import element == OpAction!");
		}
		

	}

	/**
	 * Import data from some obj .
	 * 
	 *  @param element
	 */
	public void importFromElement(Element element)	throws ValidationException{
		//Element's name must be "OpRegistryWrite"
		if (!"OpRegistryWrite".equals(element.getNodeName())){
			throw new ValidationException("OpRegistryWrite: can't import element(" + element.getNodeName()+ ")!");
		}
		
		ArrayList<Element> v = null;
		
		/*
       	//------read children element----------------------
    	*/
		//read OpAction from XML    
		v = XMLHelper.getChildElementByName(element, "OpAction");
		// Both a missing OpAction and several OpAction elements are rejected; exactly one is
		// required.
		if (v.size() != 1){
		    throw new ValidationException("OpRegistryWrite/OpAction: element is require!");
		}
		OpAction opActionObj = new OpAction();
		opActionObj.importFromElement(v.get(0));
		this.setOpAction(opActionObj);

	     
        /*
    	//------read obsoleteItems element----------------------
         */
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i=0; i< obsoleteItems.size(); i++){
            Element  e = obsoleteItems.get(i);
            // An ObsoleteItem without DeletedI stops the import. The OpAction and any items added
            // before it stay on this object.
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null){
                throw new ValidationException("OpRegistryWrite/ObsoleteItem/DeletedI: element is require!");
            } 
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if ( deletedT != null){
                try{
                    // DeletedT is optional. When present it must parse as a long; a value such as
                    // "abc" fails the import with the parser's message.
                    obItem.setDeletedT( Long.parseLong(deletedT));
                }catch( Exception ex){
                    throw new ValidationException("OpRegistryWrite/ObsoleteItem/DeletedT: invalid attribute value! "+ ex.getMessage());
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
        
		Element ele = doc.createElement("OpRegistryWrite");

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
    	    
    	    // -1 stands for no DeletedT, so the attribute is left out.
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
        	
        	StringBuffer strAttrs = new StringBuffer("<OpRegistryWrite ");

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
        	
        	// trim() drops the trailing space after _v="...", so '>' or "/>" follows the last
        	// quote directly.
        	os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

        	/*
           	//write children element----------------------
        	*/
        	boolean closed = false;
        	
    		Vector<?> v = this.getChildren();
    		int cNum = v.size();
        	int  oNum = this.getObsoleteItemCount();
        	
            // The start tag is closed with '>' only when content follows. The closed flag then
            // decides which end is written below.
            if (cNum > 0 || oNum >0){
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
            
            // Metadata is written after the children and obsolete items. It also forces a full end
            // tag when the element has no other content.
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
           		os_for_xml_generating.write("</OpRegistryWrite>".getBytes("UTF-8"));
        	}
        	
        	
        	
        }catch(IOException e){
        	// Only the message is kept. Any bytes already written stay on the stream.
        	throw new ValidationException(e.getMessage());
        }
    }
    
   
} // end of class
