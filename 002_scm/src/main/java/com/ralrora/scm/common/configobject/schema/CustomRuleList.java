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
 * The main class of scmf.schema/CustomRuleList
 */
public class CustomRuleList extends ConfigObject { 

	/**
	 * Version ID for serialization.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor of the CustomRuleList.
	 * All initialization works will be done in this constructor.
	 * Any exist child object will be cleared and set default value.
	 */
    public CustomRuleList() {
		// Default construction always runs init.
		this(true);
	}
    
    /**
	 * Constructor of the CustomRuleList.
	 * All initialization works will be done in this constructor.
	 * Any exist child object will be cleared and set default value.
	 * @param needInit, indicate whether or not need to initialize the object
	 */
    public CustomRuleList(boolean needInit) {
        
        //set name space
        this.nameSpace = "schema";
        
        //do initialization for this object and its childrens
		if (needInit) {
			this.init();
		}
        
		//set up children info
		this.children.put(826, new ChildGroup(0, Integer.MAX_VALUE));  //PEPException
        
    }

    /**
	 * Return the type name of the object.
	 * @return object type name in String format
	 */
    public String getObjectTypeName() {
        return "CustomRuleList";
    }

    public void addPEPException(com.ralrora.scm.common.configobject.schema.PEPException value) {
		if (isReadonly()) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        
		this.addChild(value);
	}

	public void addPEPException(int index,com.ralrora.scm.common.configobject.schema.PEPException value) {
		if (isReadonly()) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        
		this.addChild(index, value);
	}

	/**
	 * The result is a fresh Vector built from the child group, so changing the returned vector
	 * leaves this object's children as they are.
	 */
	public Vector<PEPException> getPEPException() {
		Vector<PEPException> v = new Vector<PEPException>();
		ChildGroup childGroup = this.children.get(826);
		for (Transportable child : childGroup) {
			v.add((PEPException)child);
		}
		
		return v;
	}

	public int getPEPExceptionCount() {
		ChildGroup childGroup = this.children.get(826);
		return childGroup.size();
	}

	public com.ralrora.scm.common.configobject.schema.PEPException getPEPException(int index) {
		ChildGroup childGroup = this.children.get(826);
		return (com.ralrora.scm.common.configobject.schema.PEPException)childGroup.get(index);
	}

	public void setPEPException(int index,com.ralrora.scm.common.configobject.schema.PEPException value) {
		if (isReadonly()) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        
		this.setChild(index, value);
	}

	public void removePEPException(com.ralrora.scm.common.configobject.schema.PEPException value) {
		this.removeChild(value);
	}

    /**
	 * Return the id of the object.
	 * This id will be a static id from configuration.
	 * This is used to indicate the object type when transporting.
	 * @return object type id in int format
	 */
    public int getObjectType() {
        // This type id is used for transport. It differs from the child group key 826 used for
        // PEPException.
        return 823;  //scmf.schema.CustomRuleList
    }

    /**
	 * Validate the object's field according attribute specification.
	 * @exception ValidationException if any validation error happened in the method
	 */
    public void validate() throws ValidationException {
        
    }

    /**
	 * Place a son object to this CustomRuleList
	 * @param sonObject, indicate the son object, it can be any son/inherit son object defined by scmf.schema/CustomRuleList
	 * @exception SAXException if any validation error happened in the method
	 */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        
		// Obsolete items are tested first and kept apart from the children. A son object that is
		// neither an ObsoleteItem nor a PEPException is ignored without any error.
		if (sonObject instanceof ObsoleteItem) {
			this.addObsoleteItem((ObsoleteItem)sonObject);
            this.setClean(false);
            return ;
        }
		if (sonObject instanceof PEPException) {
			// Failures from adding are rethrown as SAXException for the parser. The Error thrown
			// for a readonly object is not an Exception, so it passes through unwrapped.
			try {
				com.ralrora.scm.common.configobject.schema.PEPException obj = (com.ralrora.scm.common.configobject.schema.PEPException)sonObject;
				addPEPException(obj);
                // Content added while parsing marks the object as not clean.
                this.setClean(false);
                return ;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
        
    }

    /**
	 * Need text content, put it into the object.
	 * @param tContent, indicate the text content, it can be a string
	 * @exception SAXException if any validation error happened in the method
	 */
    public void putTextContent(String tContent) throws SAXException {
        
    }

    /**
	 * Initialize the object from attribute and extend information.
	 * @param attris, indicate the attributes container of the object
	 * @exception SAXException if any exception happened in the method
	 */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
			//read and set up extend data
			readElement(attris);
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    /**
	 * Check the data integrity.
	 * @exception SAXException if any data integrity error happened in the method
	 */
    public void checkIntegrity() throws SAXException {
        
    }

    /**
	 * Import and initialize the object from a DOM element.
	 * @exception ValidationException if any validation error found in the method
	 */
    public void importFromElement(Element element) throws ValidationException {
        //validate the element.
        if (!"CustomRuleList".equals(element.getNodeName())) {
        	// Only the exact node name is accepted, so a prefixed or differently cased name is
        	// rejected.
        	throw new ValidationException("CustomRuleList: can't import element("+element.getNodeName()+")!");        	
        }
  		  				
        //Get the PEPException array.
        ArrayList<Element> v = XMLHelper.getChildElementByName(element, "PEPException");
        // Children are appended in document order. Nothing here clears existing children first.
        for (int i=0; i<v.size(); i++) {
        	PEPException pEPExceptionObj = new PEPException();
        	pEPExceptionObj.importFromElement(v.get(i));
        	this.addPEPException(pEPExceptionObj);
        }
        
        //Get the meta data for ObsoleteItem
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i=0; i<obsoleteItems.size(); i++) {
        	Element e = obsoleteItems.get(i);
        	// DeletedI is required and DeletedT is optional. An item without DeletedT keeps the
        	// default that ObsoleteItem gives it.
        	String deletedI = XMLHelper.getAttribute(e, "DeletedI");
        	if (deletedI == null)
        		throw new ValidationException("CustomRuleList/ObsoleteItem/DeletedI: element is require!");
	        	
        	ObsoleteItem obItem = new ObsoleteItem(deletedI);
        	String deletedT = XMLHelper.getAttribute(e, "DeletedT");
        	if (deletedT != null) {
        		try {
        			// A value that is not a number or is out of range, such as "12a" or one above
        			// Long.MAX_VALUE, makes parseLong throw. It is reported as a
        			// ValidationException with its message.
        			obItem.setDeletedT(Long.parseLong(deletedT));
        		} catch (Exception ex) {
        			throw new ValidationException("CustomRuleList/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
        		}
        	}
        	this.addObsoleteItem(obItem);
        }
        
        //Read the extend data.
        readElement(element);
            
        //set this object dirty
        this.setClean(false);
    }

    /**
	 * Export and save the object into a DOM element.
	 * @exception ValidationException if any validation error found in the method
	 */
    public Element exportToElement(Document doc) throws ValidationException {
        //Validate the object attributes firstly!
        this.validate();
        
        //Create a new element of this object
        Element element = doc.createElement("CustomRuleList");
        
        //Save the sub child element
		Vector<?> v = this.getChildren();
		// Children are written in getChildren order, and obsolete items follow them.
		for (int i=0; i<v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}						
            
		//export the obsolete data
        for (int i=0; i<this.getObsoleteItemCount(); i++) {
        	ObsoleteItem o = this.getObsoleteItem(i);
        	Element e = doc.createElement("ObsoleteItem");
        	e.setAttribute("DeletedI", o.getDeletedI());
        	// -1 is never written. A time of 1700 is written as DeletedT="1700".
        	if (o.getDeletedT() != -1)
        		e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
        	element.appendChild(e);
        }        		

        //save the extend object data
        updateElement(element);
            
        return element;
    }

    /**
	 * Serialize the object into a XML
	 * @exception ValidationException if any error happened in the method
	 */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        doSerialize(os_for_xml_generating, false);
    }


    /**
	 * Serialize the object into a XML
	 * @param os_for_xml_generating, indicate the output stream for XML generating
	 * @param appendMetadata, indicate the "Metadata" need to be appended or not
	 * @exception ValidationException if any error happened in the method
	 */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        try {
			//Validate the object attributes firstly!
			this.validate();
            
			//Build the object element
			StringBuffer strAttrs = new StringBuffer("<CustomRuleList ");
        
			//Append name space attribute 
			if (nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");	
			
			//Append the object stamp
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			
			// Trimming drops the space after the last attribute, so only the open start tag is
			// written, with no ">" yet. The closing step below completes it.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			// This flag records whether ">" has been written, and it decides between "/>" and an
			// end tag. With no children, obsolete items or metadata, the output is one
			// empty-element tag.
			boolean closed = false;
            
			//Start to serialize all childs XML
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			if (cNum > 0 || oNum > 0) {  //has childs included
				os_for_xml_generating.write('>');
				closed = true;				
				for (int i=0; i<v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			
				//Save obsolete data
				for (int i=0; i<this.getObsoleteItemCount(); i++) {
					ObsoleteItem o = this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}         				         				
			}
        
			//Copy the metadata
			if (appendMetadata) {
				MetadataAttributes metadata = this.getMetadataAttributes();
				if (metadata != null) {
					// Metadata also needs an open start tag, so ">" is written here if no child
					// has written it.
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
		
			//Close this element
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</CustomRuleList>".getBytes("UTF-8"));
			}  
        } catch (IOException e) {
            // Only the IOException's message is carried over, not the exception itself.
            throw new ValidationException(e.getMessage());
        }
    } 

    /**
	 * Set this object, its PEPException children and its obsolete items to readonly.
	 */
    public void setReadonly() {
        // The object itself is locked first, then each PEPException and each obsolete item present
        // at this call.
        super.setReadonly();
        
        //Set all childs to readonly.
		int objCnt = this.getPEPExceptionCount();
		for (int i=0; i<objCnt; i++)
			this.getPEPException(i).setReadonly();
        
        //Set all childs which represents the obsolute item to readonly.
        for (int i=0; i<this.getObsoleteItemCount(); i++) {
        	ObsoleteItem o = this.getObsoleteItem(i);
        	o.setReadonly();
        }
    }
}
