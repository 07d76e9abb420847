/*
 * Holds a config object whose only own setting is the optional Enable flag, plus any obsolete-item
 * records, and converts it between three forms. SAX parsing fills it through initByAttributes and
 * placeSonObject, DOM import and export go through importFromElement and exportToElement, and
 * doSerialize streams it as UTF-8 XML. Enable is a nullable Boolean, so an absent attribute stays
 * absent on the way out instead of turning into a written 0 or 1. After setReadonly, setOptEnable
 * refuses changes, and the readonly mark is passed on to each obsolete item.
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

public class FwStealthModeBrowsing extends ConfigObject {
	private static final long	serialVersionUID	= 1L;
	
	/**
	 * Null means the Enable attribute was not given, and every export then leaves it out;
	 * getDefEnable reports TRUE as the default, but nothing in this class puts that value in place
	 * of null.
	 */
	private Boolean enable; 

	
	//constructor method and its assist methods
	public FwStealthModeBrowsing() {
		this(true);
	}
	
	/**
	 * Passing false skips init(); the namespace is assigned either way, and before init runs, so
	 * init already sees "schema".
	 */
	public FwStealthModeBrowsing(boolean needInit) {		
		super();
		
		this.nameSpace = "schema";
		
		if(needInit) {
			this.init();
		}
	}
	
	//override these so as to setting parameters
	//in super class
	public String getObjectTypeName() {
		return "FwStealthModeBrowsing";
	}
	
	
	public int getObjectType() {
		return 366;
	}

	

	
	public Boolean getDefEnable() {
		return Boolean.TRUE; 
	}
	
	/**
	 * return the value for attribute Enable, may be null.
	 */
	public Boolean getOptEnable(){
		return enable; 
	}
	
	public void setOptEnable(Boolean value){
		// A readonly object rejects changes with an unchecked Error; setDirty runs before the
		// assignment, so the object is marked dirty even when the new value equals the old one.
		if(this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		enable= value; 
	}
	
	
	public void validate() throws ValidationException {
	
	}
	
	public void placeSonObject(AbstractSchema sonObject) throws SAXException  {
	
		// Obsolete items are the only nested objects accepted; any other child handed over by the
		// parser is dropped without error.
		if(sonObject instanceof  ObsoleteItem) {			
			this.addObsoleteItem((ObsoleteItem)sonObject);
			this.setClean(false);
			return ;
		  }
		
	}
		

	public void putTextContent(String tContent) throws SAXException {
		
	}
	
	public void initByAttributes(Attributes attris) throws SAXException {

		try {
			String value ;
			// Only the exact string "1" yields true: "1" gives TRUE, while "0", "true" or "yes"
			// all give FALSE; a missing attribute leaves the field as it was.
			value = attris.getValue("Enable"); 
			if(value != null) {
				enable= Boolean.valueOf("1".equals(value)); 
			}
			this.readElement(attris); 
		} catch(RuntimeException e) {
			throw new SAXException(e);
		} catch(Exception e) {
			throw new SAXException(e);
		}
	}
	
	public void setReadonly() {
		super.setReadonly();
		
		// Readonly is passed to each obsolete item so none of them can be altered once this object
		// is locked.
		for(int i =0 ; i< this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i); 
			o.setReadonly();
		}
	}
	

	public void checkIntegrity() throws SAXException {
		
		
	}
	

	
	public void importFromElement(Element element) throws ValidationException {
		// Any element not named exactly FwStealthModeBrowsing is rejected before any field
		// changes.
		if(!"FwStealthModeBrowsing".equals(element.getNodeName())) {
			throw new ValidationException("FwStealthModeBrowsing: can't import element(" + element.getNodeName() + ")!");
		}
		String value; 
	
		value=XMLHelper.getAttribute(element, "Enable"); 
		if(value != null) { 
			
			this.enable= Boolean.valueOf("1".equals(value)) ; 
		}
	
	
		ArrayList<Element> obsoleteItems= XMLHelper.getChildElementByName(element, "ObsoleteItem"); 

		for(int i=0; i< obsoleteItems.size(); i++) {
			Element e= obsoleteItems.get(i);
			
			String deletedI; 
			deletedI=XMLHelper.getAttribute(e, "DeletedI");
			// DeletedI is mandatory for each ObsoleteItem; when it is missing, items read earlier
			// in this loop are already added to this object.
			if(deletedI== null) {
				throw new ValidationException("FwStealthModeBrowsing/ObsoleteItem/DeletedI: element is require!");
			}
		
			ObsoleteItem obItem= new ObsoleteItem(deletedI); 
			String deletedT;
			deletedT=XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT!= null ) {
				 try {

					 // DeletedT must parse as a long: "1200" is stored as 1200, while "12a" fails
					 // and is reported as a ValidationException carrying the parser's message.
					 obItem.setDeletedT(Long.parseLong(deletedT));
				}catch (Exception ex) {
					throw new ValidationException("FwStealthModeBrowsing/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}

			this.addObsoleteItem(obItem); 
		}

		this.readElement(element);
	
		this.setClean(false);
	}
	

	
	public Element exportToElement(Document doc) throws ValidationException {
		this.validate();

		Element element= doc.createElement("FwStealthModeBrowsing"); 

		// A null Enable writes no attribute, which keeps the unset state distinct from an explicit
		// 0.
		if(this.enable != null) {
			element.setAttribute("Enable", this.enable.booleanValue() ? "1" : "0"); 
		}

		Vector<?>	v= (Vector<?>)this.getChildren();
		for(int i=0; i< v.size(); i++) {
			Transportable t= (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc)); 
		}
		
		for(int i = 0; i< this.getObsoleteItemCount(); i++) {
			ObsoleteItem o= this.getObsoleteItem(i);
			Element e= doc.createElement("ObsoleteItem");
			
			e.setAttribute("DeletedI", o.getDeletedI()); 

			// A DeletedT of -1 is left off the element; any other value is written in decimal.
			if(o.getDeletedT()!= -1) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT())); 
			}

			element.appendChild(e); 
		}

		this.updateElement(element); 
		return element; 
	}
	

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false) ;
	}
	
	public void doSerialize(OutputStream os_for_xml_generating, final boolean appendMetadata) throws ValidationException {
		
		try {
			this.validate();
			// Each attribute is appended with a trailing space, and the buffer is trimmed before
			// writing, so the tag never ends in a blank; with Enable TRUE and nothing nested the
			// result is <FwStealthModeBrowsing Enable="1" NameSpace="schema" _i=".." _t=".."
			// _d=".." _v=".."/>.
			final StringBuffer strAttrs= new StringBuffer("<FwStealthModeBrowsing ");

			if(enable != null) {
				strAttrs.append("Enable=").append(enable.booleanValue() ? "\"1\" " : "\"0\" ");
			}

			if( this.nameSpace != null && this.nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" "); 

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8")); 

			// closed records whether the start tag was ended with '>'. It chooses between a
			// self-closing "/>" and a full end tag, and it keeps '>' from being written a second
			// time when metadata follows the children.
			boolean closed= false;
			Vector<?> v= this.getChildren();
			int cNum = v.size(); 
			int oNum = this.getObsoleteItemCount();
			if(cNum > 0|| oNum >0 ) {
				os_for_xml_generating.write('>');
				closed=true;  //start tag ended with '>', so a closing end tag is needed
							
				for(int i=0; i< v.size(); i++) {
					Transportable t= (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating); 
				}
				for(int i= 0; i< this.getObsoleteItemCount(); i++) {
					ObsoleteItem o= this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}

			// Requested metadata is written after the children and obsolete items, so it is the
			// last nested element; Owner appears only when it is non-null.
			if(appendMetadata) {
				MetadataAttributes metadata= this.getMetadataAttributes();
				if(metadata!= null) {
					if(!closed) {
						os_for_xml_generating.write('>');
						closed=true;  //start tag ended with '>', so a closing end tag is needed
					}
					
					final StringBuffer metaStr= new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner()!= null) {
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>"); 
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			
			if(!closed) {
			
			os_for_xml_generating.write("/>".getBytes("UTF-8"));
		} else {
			os_for_xml_generating.write("</FwStealthModeBrowsing>".getBytes("UTF-8")); 
		}
		
		}catch(IOException e) {
			throw new ValidationException(e.getMessage());
		}
			
	}

}
