package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.NamedObject;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.TopLevelObject;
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
 * The main class of scmf.schema/CustomizedQueryPool
 */
public class CustomizedQueryPool extends TopLevelObject implements NamedObject { 

	/**
	 * Version ID for serialization.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor of the CustomizedQueryPool.
	 * All initialization works will be done in this constructor.
	 * Any exist child object will be cleared and set default value.
	 */
    public CustomizedQueryPool() {
		// Default construction always runs init.
		this(true);
	}
    
    /**
	 * Constructor of the CustomizedQueryPool.
	 * All initialization works will be done in this constructor.
	 * Any exist child object will be cleared and set default value.
	 * @param needInit, indicate whether or not need to initialize the object
	 */
    public CustomizedQueryPool(boolean needInit) {
        
        //set name space
        this.nameSpace = "schema";
        
        //do initialization for this object and its childrens
		if (needInit) {
			this.init();
		}
        
		//set up children info
		this.children.put(564, new ChildGroup(0, Integer.MAX_VALUE));  //SqlQuery
        
    }

    /**
	 * Return the type name of the object.
	 * @return object type name in String format
	 */
    public String getObjectTypeName() {
        return "CustomizedQueryPool";
    }

    /* The field variables */
    /*   Attribute-Id */
    private String id;
    /*   Attribute-Name */
    private String name;
    /*   Attribute-Description */
    private String description;
    /*   Attribute-RefId */
    private String refId;

	public String getId() {
		return this.id;
	}
    public void setId(String value) {
		// The readonly check runs before setDirty, so a rejected change does not mark the object
		// dirty. setDirty runs before the field is assigned. The other setters follow the same
		// order.
		if (isReadonly()) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        
        this.setDirty();
		this.id = value;
	}
	public String getName() {
		return this.name;
	}
    public void setName(String value) {
		if (isReadonly()) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        
        this.setDirty();
		this.name = value;
	}
	public String getOptDescription() {
		return this.description;
	}
    public void setOptDescription(String value) {
		if (isReadonly()) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        
        this.setDirty();
		this.description = value;
	}
	public String getOptRefId() {
		return this.refId;
	}
    public void setOptRefId(String value) {
		if (isReadonly()) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        
        this.setDirty();
		this.refId = value;
	}

    public void addSqlQuery(com.ralrora.scm.common.configobject.schema.SqlQuery value) {
		if (isReadonly()) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        
		this.addChild(value);
	}

	public void addSqlQuery(int index,com.ralrora.scm.common.configobject.schema.SqlQuery value) {
		if (isReadonly()) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        
		this.addChild(index, value);
	}

	/**
	 * The result is a new Vector built from the child group, so changes to it do not reach this
	 * object's children.
	 */
	public Vector<SqlQuery> getSqlQuery() {
		Vector<SqlQuery> v = new Vector<SqlQuery>();
		ChildGroup childGroup = this.children.get(564);
		for (Transportable child : childGroup) {
			v.add((SqlQuery)child);
		}
		
		return v;
	}

	public int getSqlQueryCount() {
		ChildGroup childGroup = this.children.get(564);
		return childGroup.size();
	}

	public com.ralrora.scm.common.configobject.schema.SqlQuery getSqlQuery(int index) {
		ChildGroup childGroup = this.children.get(564);
		return (com.ralrora.scm.common.configobject.schema.SqlQuery)childGroup.get(index);
	}

	public void setSqlQuery(int index,com.ralrora.scm.common.configobject.schema.SqlQuery value) {
		if (isReadonly()) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        
		this.setChild(index, value);
	}

	public void removeSqlQuery(com.ralrora.scm.common.configobject.schema.SqlQuery value) {
		this.removeChild(value);
	}

    /**
	 * Return the id of the object.
	 * This id will be a static id from configuration.
	 * This is used to indicate the object type when transporting.
	 * @return object type id in int format
	 */
    public int getObjectType() {
        // This type id is used for transport. It differs from the child group key 564.
        return 563;  //scmf.schema.CustomizedQueryPool
    }

    /**
	 * Validate the object's field according attribute specification.
	 * @exception ValidationException if any validation error happened in the method
	 */
    public void validate() throws ValidationException {
        // Only null is rejected, so an empty Id or Name passes. Both export paths call this first,
        // so neither writes an object lacking Id or Name.
        if (id == null)
            throw new ValidationException("CustomizedQueryPool/Id: attribute is required!");
        if (name == null)
            throw new ValidationException("CustomizedQueryPool/Name: attribute is required!");
	
    }

    /**
	 * Place a son object to this CustomizedQueryPool
	 * @param sonObject, indicate the son object, it can be any son/inherit son object defined by scmf.schema/CustomizedQueryPool
	 * @exception SAXException if any validation error happened in the method
	 */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        
		// Obsolete items are tested first and kept apart from the children. A son object of any
		// other type than ObsoleteItem or SqlQuery is ignored.
		if (sonObject instanceof ObsoleteItem) {
			this.addObsoleteItem((ObsoleteItem)sonObject);
            this.setClean(false);
            return ;
        }
		if (sonObject instanceof SqlQuery) {
			// Failures from adding are rethrown as SAXException. The readonly Error is not an
			// Exception and passes through unwrapped.
			try {
				com.ralrora.scm.common.configobject.schema.SqlQuery obj = (com.ralrora.scm.common.configobject.schema.SqlQuery)sonObject;
				addSqlQuery(obj);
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
        // The ValidationException thrown for a missing Id or Name is caught by the Exception
        // handler and reaches the parser as a SAXException. Fields are assigned directly rather
        // than through the setters, so neither the readonly check nor setDirty applies.
        try {
            String value = null;
        
            //Get the attribute Id
            value = attris.getValue("Id");
            if (value == null) {
                throw new ValidationException("CustomizedQueryPool/Id: attribute is required!");
            } else {
                this.id = value;
            }   
            //Get the attribute Name
            value = attris.getValue("Name");
            if (value == null) {
                throw new ValidationException("CustomizedQueryPool/Name: attribute is required!");
            } else {
                this.name = value;
            }   
            //Get the attribute Description
            value = attris.getValue("Description");
            // An absent optional attribute leaves the current value as it is rather than resetting
            // it to null.
            if (value != null) {
                this.description = value;
            }   
            //Get the attribute RefId
            value = attris.getValue("RefId");
            if (value != null) {
                this.refId = value;
            }   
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
        if (!"CustomizedQueryPool".equals(element.getNodeName())) {
        	// Only the exact node name is accepted.
        	throw new ValidationException("CustomizedQueryPool: can't import element("+element.getNodeName()+")!");        	
        }
  		// Fields are assigned directly here too, bypassing the readonly check and setDirty in the
  		// setters. Nothing here resets fields or children first.
  		String value = null;
		  			
        //Get the attribute Id
        value = XMLHelper.getAttribute(element, "Id");
        if (value == null) {
            throw new ValidationException("CustomizedQueryPool/Id: attribute is required!");
        }
        this.id = value;  
        //Get the attribute Name
        value = XMLHelper.getAttribute(element, "Name");
        if (value == null) {
            throw new ValidationException("CustomizedQueryPool/Name: attribute is required!");
        }
        this.name = value;  
        //Get the attribute Description
        value = XMLHelper.getAttribute(element, "Description");
        // A missing Description or RefId keeps any value already set on this object.
        if (value != null) {
        	this.description = value;
        }		  
        //Get the attribute RefId
        value = XMLHelper.getAttribute(element, "RefId");
        if (value != null) {
        	this.refId = value;
        }		  
        //Get the SqlQuery array.
        ArrayList<Element> v = XMLHelper.getChildElementByName(element, "SqlQuery");
        // SqlQuery children are appended in document order after any already present.
        for (int i=0; i<v.size(); i++) {
        	SqlQuery sqlQueryObj = new SqlQuery();
        	sqlQueryObj.importFromElement(v.get(i));
        	this.addSqlQuery(sqlQueryObj);
        }
        
        //Get the meta data for ObsoleteItem
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i=0; i<obsoleteItems.size(); i++) {
        	Element e = obsoleteItems.get(i);
        	String deletedI = XMLHelper.getAttribute(e, "DeletedI");
        	// DeletedI is required and DeletedT is optional.
        	if (deletedI == null)
        		throw new ValidationException("CustomizedQueryPool/ObsoleteItem/DeletedI: element is require!");
	        	
        	ObsoleteItem obItem = new ObsoleteItem(deletedI);
        	String deletedT = XMLHelper.getAttribute(e, "DeletedT");
        	if (deletedT != null) {
        		try {
        			// Text such as "12a", or a number beyond the long range, makes parseLong
        			// throw. It is reported as a ValidationException.
        			obItem.setDeletedT(Long.parseLong(deletedT));
        		} catch (Exception ex) {
        			throw new ValidationException("CustomizedQueryPool/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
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
        Element element = doc.createElement("CustomizedQueryPool");
        
        // After validate, id and name are non-null, so these two checks always pass. Only
        // Description and RefId can be left out.
        if (this.id != null) {
        	//Set up the attribute Id
        	element.setAttribute("Id", this.id);
        }
        if (this.name != null) {
        	//Set up the attribute Name
        	element.setAttribute("Name", this.name);
        }
        if (this.description != null) {
        	//Set up the attribute Description
        	element.setAttribute("Description", this.description);
        }
        if (this.refId != null) {
        	//Set up the attribute RefId
        	element.setAttribute("RefId", this.refId);
        }
        //Save the sub child element
		Vector<?> v = this.getChildren();
		// Children are written in getChildren order, before the obsolete items.
		for (int i=0; i<v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}						
            
		//export the obsolete data
        for (int i=0; i<this.getObsoleteItemCount(); i++) {
        	ObsoleteItem o = this.getObsoleteItem(i);
        	Element e = doc.createElement("ObsoleteItem");
        	e.setAttribute("DeletedI", o.getDeletedI());
        	// -1 is never written. A time of 1700 becomes DeletedT="1700".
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
			StringBuffer strAttrs = new StringBuffer("<CustomizedQueryPool ");
        	if (this.id != null) {
        		// Attribute values pass through checkXMLContent before being quoted into the start
        		// tag. The namespace and stamp values are appended as they are.
        		strAttrs.append("Id=\"").append(AbstractSchema.checkXMLContent(this.id)).append("\" ");
        	}					
        	if (this.name != null) {
        		strAttrs.append("Name=\"").append(AbstractSchema.checkXMLContent(this.name)).append("\" ");
        	}					
        	if (this.description != null) {
        		strAttrs.append("Description=\"").append(AbstractSchema.checkXMLContent(this.description)).append("\" ");
        	}					
        	if (this.refId != null) {
        		strAttrs.append("RefId=\"").append(AbstractSchema.checkXMLContent(this.refId)).append("\" ");
        	}					
        
			//Append name space attribute 
			if (nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");	
			
			//Append the object stamp
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			
			// Trimming drops the trailing space, so the start tag stays open until ">" or "/>" is
			// written.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			// This flag records whether ">" has been written, and it picks "/>" or the end tag
			// below. An empty pool with no metadata becomes one empty-element tag.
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
					// Metadata alone still needs an open start tag, so ">" is written here if no
					// child wrote it.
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
				os_for_xml_generating.write("</CustomizedQueryPool>".getBytes("UTF-8"));
			}  
        } catch (IOException e) {
            // Only the IOException's message survives, not the exception itself.
            throw new ValidationException(e.getMessage());
        }
    } 

    /**
	 * Set this object, its SqlQuery children and its obsolete items to readonly.
	 */
    public void setReadonly() {
        // The pool is locked first, then each SqlQuery and each obsolete item present at this
        // call.
        super.setReadonly();
        
        //Set all childs to readonly.
		int objCnt = this.getSqlQueryCount();
		for (int i=0; i<objCnt; i++)
			this.getSqlQuery(i).setReadonly();
        
        //Set all childs which represents the obsolute item to readonly.
        for (int i=0; i<this.getObsoleteItemCount(); i++) {
        	ObsoleteItem o = this.getObsoleteItem(i);
        	o.setReadonly();
        }
    }

}
