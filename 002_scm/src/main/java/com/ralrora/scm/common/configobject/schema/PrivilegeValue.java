/*
 * Carries one optional integer, privilege, and converts it between SAX attribute parsing, a DOM
 * Element and a hand-written UTF-8 XML stream. The value appears as the Privilege attribute only
 * when it is non-null. No child group is registered, but export and serialization still write
 * whatever getChildren() returns, followed by obsolete-item records. setOptPrivilege checks for
 * read-only and marks the object dirty, while the two parse paths assign the field directly.
 */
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

public class PrivilegeValue extends ConfigObject {
	private static final long serialVersionUID = 1L;
	/**
	 * null means the attribute is absent. Every writer checks for null and skips the attribute
	 * instead of writing a default.
	 */
	private Integer privilege; //optional
	
	//  CONSTRUCTOR
	//////////////////////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////////////////
	
	public PrivilegeValue() {
		this(true);
	}
	
	public PrivilegeValue(boolean needInit) {
		super();
			      
	    nameSpace = "schema";
	    if(needInit) init();
	}
	
	public String getObjectTypeName() {
		return "PrivilegeValue";
	}
	
	  ///////////////////////////////////////////////////////////////////////////////////////
	  //
	  //
	  //                                      Field API
	  //
	  ///////////////////////////////////////////////////////////////////////////////////////
	  public Integer getDefPrivilege()
	  {
		// Always returns 0 and never reads the privilege field.
		return 0;
	  }

	  public Integer getOptPrivilege()
	  {
		// Returns null when no Privilege has been set or parsed; unlike getDefPrivilege, it never
		// substitutes 0.
		return this.privilege;
	  }

	  public void setOptPrivilege(Integer value)
	  {
		// The read-only check runs before setDirty, so a rejected change leaves the dirty state as
		// it was. null is accepted and clears the value.
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.privilege = value;

	  }

	  public int getObjectType() {
		return(123);
	  }

	  /**
	   * No rules apply to privilege: null and any int value, including negatives, pass.
	   */
	  public void validate() throws ValidationException 
	  {
	  }

	  //PARSE API

	  public void placeSonObject(AbstractSchema sonObject) throws SAXException {
	      // Only ObsoleteItem sons are kept; any other son is ignored without an error.
	      if(sonObject instanceof ObsoleteItem) {
	        addObsoleteItem((ObsoleteItem)sonObject);
	        setClean(false);
	        return;
	      }
	  }
	  
	  public void putTextContent(String tContent) throws SAXException {
	  }
	  
	  public void initByAttributes(Attributes attris) throws SAXException {
	  	try {
	  		// A non-numeric value such as "high" makes Integer.valueOf throw
	  		// NumberFormatException. That becomes a ValidationException naming the value, which
	  		// the outer catch then wraps in SAXException.
	  		String value = attris.getValue("Privilege");
	        if( value !=null ) {
	        	try {
	        		this.privilege = Integer.valueOf(value);
	        	} catch (RuntimeException e) {
	    			throw new ValidationException("PrivilegeValue/Privilege: invalid attribute value:" + value + "! "+e.getMessage());	    			
	        	} catch (Exception e) {
	    			throw new ValidationException("PrivilegeValue/Privilege: invalid attribute value:" + value + "! " + e.getMessage());	    			
	    		}
	        }
	  	    // Common attributes are read only after Privilege parses, so a bad Privilege skips
	  	    // readElement entirely.
	  	    readElement(attris);
	  	} catch (RuntimeException e) {
	  		throw new SAXException(e);	    			
		} catch (Exception e) {
			throw new SAXException(e);	    			
		}
	  }
	  
	  public void setReadonly() 
	  {
		super.setReadonly();
	    
	    // Only obsolete items are made read-only here, because no typed child group is registered
	    // on this object.
	    for(int i = 0; i < getObsoleteItemCount(); i++) {
	    	ObsoleteItem o = getObsoleteItem(i);
	    	o.setReadonly();
	    }
	  }
	  
	  public void checkIntegrity() throws SAXException 
	  {
	    return;
	  }
	
	  /*
		  	DOM API
		  */
		  public void importFromElement(Element element) throws ValidationException {
			  // An element with any other name is rejected before the field or any item changes.
			  if (!"PrivilegeValue".equals(element.getNodeName())) 
				  throw new ValidationException("PrivilegeValue: can't import element("+element.getNodeName()+")!");
			  
			  // Attributes: Privilege
			  String value = XMLHelper.getAttribute(element, "Privilege");
			  if( value != null) {
				  try {
					  // Integer.valueOf accepts a leading sign, so "-5" parses to -5, while " 5"
					  // with a leading space fails and becomes a ValidationException.
					  this.privilege = Integer.valueOf(value);
				  } catch (Exception ex) {
					  throw new ValidationException("PrivilegeValue/Privilege: invalid attribute value:" + value + "! "+ex.getMessage());
				  }
	
			  }
	
			  // ObsoleteItem
			  ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
			  for (int i=0; i<obsoleteItems.size(); i++) {
				  Element e = obsoleteItems.get(i);
				  String deletedI = XMLHelper.getAttribute(e, "DeletedI");
				  // DeletedI is required; an item without it aborts the import, and the items
				  // added before it are kept.
				  if (deletedI == null) throw new ValidationException("PrivilegeValue/ObsoleteItem/DeletedI: element is require!");
				  ObsoleteItem obItem = new ObsoleteItem(deletedI);
				  String deletedT = XMLHelper.getAttribute(e, "DeletedT");
				  if (deletedT != null) {
					  try {
						  obItem.setDeletedT(Long.parseLong(deletedT));
					  } catch (Exception ex) {
						  throw new ValidationException("PrivilegeValue/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
					  }
				  }
				  addObsoleteItem(obItem);
			  }
			  
			  //read ConfigObject's common element data
			  readElement(element);
			  
			  // Marks the object not clean only after the field, items and common data have all
			  // been read.
			  setClean(false);
		  }
	
		  public Element exportToElement(Document doc) throws ValidationException {
		  	validate();
		  	Element element = doc.createElement("PrivilegeValue");
		  	
		  	// Privilege is written with toString, so 7 becomes Privilege="7", which
		  	// importFromElement reads back as 7.
		  	if(this.privilege != null)
		  		element.setAttribute("Privilege", this.privilege.toString() );
	
		  	Transportable t;
		  	Element e;
		  	Vector<?> v = getChildren();
		  	for (int i=0; i<v.size(); i++) {
		  		t = (Transportable)v.get(i);
		  		element.appendChild(t.exportToElement(doc));
		  	}
		  	//ObsoleteItem
		  	for (int i=0; i<getObsoleteItemCount(); i++) {
		  		ObsoleteItem o = getObsoleteItem(i);
		  		e = doc.createElement("ObsoleteItem");
		  		e.setAttribute("DeletedI", o.getDeletedI());
		  		if (o.getDeletedT() != -1)
		  			e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
		  		element.appendChild(e);
		  	}
		  
		  	//write ConfigObject's common element data
		  	updateElement(element);
		  	
		  	return(element);
		  }
	
		  public void doSerialize(OutputStream os_for_xml_generating)  throws ValidationException {
			  doSerialize(os_for_xml_generating, false);
		  }
		  
		  public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		    try {
		    	validate();
		
				StringBuffer strAttrs = new StringBuffer("<PrivilegeValue ");
				
			    // Privilege comes first in the start tag, before NameSpace and the _i, _t, _d and
			    // _v attributes, as in <PrivilegeValue Privilege="7" NameSpace="schema" _i="...".
			    if(this.privilege != null)
			    	strAttrs.append("Privilege=\"").append(this.privilege.toString()).append("\" ");
				
			    if(nameSpace !=null && nameSpace.trim().length()>0)
			    	strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			    
			    strAttrs.append("_i=\"").append(getI()).append("\" ");
			    strAttrs.append("_t=\"").append(getT()).append("\" ");
			    strAttrs.append("_d=\"").append(getD()).append("\" ");
			    strAttrs.append("_v=\"").append(getV()).append("\" ");
		      	      	
		      	os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
				
		      
		      // write all the children
		      boolean closed = false;
		      Transportable t;
		
		      Vector<?> v = getChildren();
		      int cNum = v.size();
		      int oNum = getObsoleteItemCount();
		      // Any child or obsolete item forces a separate closing tag; without them the tag can
		      // still self-close.
		      if(cNum>0||oNum>0){
		      	os_for_xml_generating.write('>');
		      	closed = true;
		      	for (int i=0; i<v.size(); i++) {
		      		t = (Transportable)v.get(i);
		      		t.doSerialize(os_for_xml_generating);
		      	}
		      	for (int i=0; i<getObsoleteItemCount(); i++) {
		    	  	ObsoleteItem o = getObsoleteItem(i);
		    	  	o.doSerialize(os_for_xml_generating);
		    	}
	      	}
		      	
		    if(appendMetadata){
		    	MetadataAttributes metadata = getMetadataAttributes();
		    	if(metadata !=null){
		    		if(!closed){
		    			os_for_xml_generating.write('>');
		    			closed = true;
		    		}
		    		StringBuffer metaStr =new StringBuffer("<Metadata ChechSum=\"");
		    		metaStr.append(metadata.getChecksum()).append("\"");
		    		if(metadata.getOwner() !=null)
		    			metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
		    		metaStr.append("/>");
		    		os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
		    	}
		    }
		
		    // closed stays false only when nothing was nested and no metadata was written, which
		    // gives <PrivilegeValue .../>.
		    if(!closed){
		    	os_for_xml_generating.write("/>".getBytes("UTF-8"));
		    }
		    else{
			    StringBuffer d = new StringBuffer("</");
		      	d.append("PrivilegeValue").append('>');
			    os_for_xml_generating.write(d.toString().getBytes("UTF-8"));
		    }
		  	}
		  	catch (IOException e) {
		  		// The IOException is reduced to its message, so its cause and stack trace are
		  		// lost.
		  		throw new ValidationException(e.getMessage());
		  	}
		  }
}
