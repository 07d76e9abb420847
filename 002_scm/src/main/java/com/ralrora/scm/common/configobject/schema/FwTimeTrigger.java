/*
 * Holds a trigger config object with an optional Enable flag, one required SoTimeContainer child
 * and any number of obsolete-item records, and converts it between SAX parsing, DOM elements and
 * streamed UTF-8 XML. The container lives in the inherited children map under key 297, and
 * getSoTimeContainer, setSoTimeContainer, validate and checkIntegrity all read that one entry.
 * validate runs at the start of both exportToElement and doSerialize, so nothing is written while
 * the container is missing. setReadonly locks this object, its container and each obsolete item,
 * after which both setters throw an Error.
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

public class FwTimeTrigger extends ConfigObject {
	private static final long	serialVersionUID	= 1L;
	
	/**
	 * Null means no Enable attribute was given, and exports then omit it; getDefEnable only
	 * reports TRUE as the default and is not applied here.
	 */
	private Boolean enable; 

	//constructor method and its assist methods
	public FwTimeTrigger() {
		this(true);
	}
	
	/**
	 * Passing false skips init(). The namespace is set before init either way, and the group for
	 * key 297 is registered after it, so the group exists whichever constructor path is taken.
	 */
	public FwTimeTrigger(boolean needInit) {		
		super();
		
		this.nameSpace = "schema";
		
		if(needInit) {
			this.init();
		}
		
		// 297 is the object type of SoTimeContainer
		this.children.put(Integer.valueOf(297), new ChildGroup(1, 1)); 
	}
	
	//override these so as to setting parameters
	//in super class
	public String getObjectTypeName() {
		return "FwTimeTrigger";
	}
	
	
	public int getObjectType() {
		return 338;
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
		// assignment, so the object is marked dirty even if the value is unchanged.
		if(this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		enable= value; 
	}
	

	public SoTimeContainer getSoTimeContainer() {
	
		// Relies on the group the constructor registered and returns its first entry, or null
		// while no container has been set.
		ChildGroup childGroup= this.children.get(Integer.valueOf(297)); 
		if(childGroup.size() >0 ) {
			return (SoTimeContainer)childGroup.get(0); 
		}
		return null;
	}


	public void setSoTimeContainer(SoTimeContainer value) {
		if(this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// Passing null removes the current container, if there is one, instead of storing null; a
		// non-null value is handed to setChild.
		if(value==null){	
			SoTimeContainer obj=  this.getSoTimeContainer();
			if(obj!=null){
				this.removeChild(obj);
			}
			return; 
		}else{
			this.setChild(value);
		}
	}



	
	public void validate() throws ValidationException {
	
		// The container is the only required piece, and its absence is the only condition here
		// that stops export or serialization.
		if(this.getSoTimeContainer()== null) {
			throw new ValidationException("FwTimeTrigger/SoTimeContainer: attribute is required!");
		}
	}
	
	public void placeSonObject(AbstractSchema sonObject) throws SAXException  {
	
		if(sonObject instanceof  ObsoleteItem) {			
			this.addObsoleteItem((ObsoleteItem)sonObject);
			this.setClean(false);
			return ;
		  }
		
		// Containers and obsolete items are the only nested objects accepted, and other types are
		// dropped. An Error from the setter on a readonly object passes through unwrapped, because
		// only exceptions are caught.
		if(sonObject instanceof SoTimeContainer) {
			try {
			
				this.setSoTimeContainer((SoTimeContainer)sonObject);
				this.setClean(false);
				return; 
			} catch(RuntimeException e) {
				throw new SAXException(e);
			}catch(Exception e) {
				throw new SAXException(e);
			}
		}
		
	}
		

	public void putTextContent(String tContent) throws SAXException {
		
	}
	
	public void initByAttributes(Attributes attris) throws SAXException {

		try {
			String value ;
			value = attris.getValue("Enable"); 
			if(value != null) {
				// Only the exact string "1" gives TRUE; "0", "true" or anything else gives FALSE,
				// and a missing attribute leaves the field unchanged.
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
		if(this.getSoTimeContainer()!= null) {
			this.getSoTimeContainer().setReadonly();
		}
		
		for(int i =0 ; i< this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i); 
			o.setReadonly();
		}
	}
	

	public void checkIntegrity() throws SAXException {
		
		// This only checks that the group for key 297 is still registered; if the lookup yields
		// null, size() throws and the failure becomes this SAXException. Whether a container is
		// actually present is left to validate.
		try {
			children.get(Integer.valueOf(297)).size();
		}catch(Throwable t) {
			throw new SAXException("FwTimeTrigger: can't import element == SoTimeContainer!");
			
		}
		
	}
	

	
	public void importFromElement(Element element) throws ValidationException {
		if(!"FwTimeTrigger".equals(element.getNodeName())) {
			throw new ValidationException("FwTimeTrigger: can't import element(" + element.getNodeName() + ")!");
		}
		String value; 
	
		value=XMLHelper.getAttribute(element, "Enable"); 
		if(value != null) { 
			
			this.enable= Boolean.valueOf("1".equals(value)) ; 
		}
	

		ArrayList<Element> v= XMLHelper.getChildElementByName(element, "SoTimeContainer"); 
		 
		// Exactly one SoTimeContainer child element is required, so zero or two both fail. The new
		// container is fully imported before it is set, so a failure inside its import leaves the
		// current container in place.
		if(v.size()!= 1) {
			throw new ValidationException("FwTimeTrigger/SoTimeContainer: element is require!");
		}

		SoTimeContainer soTimeContainerObj = new SoTimeContainer(); 
		soTimeContainerObj.importFromElement(v.get(0));
		this.setSoTimeContainer(soTimeContainerObj);

		ArrayList<Element> obsoleteItems= XMLHelper.getChildElementByName(element, "ObsoleteItem"); 

		for(int i=0; i< obsoleteItems.size(); i++) {
			Element e= obsoleteItems.get(i);
			
			String deletedI; 
			deletedI=XMLHelper.getAttribute(e, "DeletedI");
			// DeletedI is mandatory; when it is missing, obsolete items read earlier in the loop
			// have already been added.
			if(deletedI== null) {
				throw new ValidationException("FwTimeTrigger/ObsoleteItem/DeletedI: element is require!");
			}
		
			ObsoleteItem obItem= new ObsoleteItem(deletedI); 
			String deletedT;
			deletedT=XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT!= null ) {
				 try {

					 // DeletedT must parse as a long: "1200" becomes 1200, while "x1" is reported
					 // as a ValidationException with the parser message.
					 obItem.setDeletedT(Long.parseLong(deletedT));
				}catch (Exception ex) {
					throw new ValidationException("FwTimeTrigger/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}

			this.addObsoleteItem(obItem); 
		}
		this.readElement(element);
	
		this.setClean(false);
	}
	

	
	public Element exportToElement(Document doc) throws ValidationException {
		// Validation comes first, so a missing container throws before any DOM node is created.
		this.validate();

		Element element= doc.createElement("FwTimeTrigger"); 

		if(this.enable != null) {
			element.setAttribute("Enable", this.enable.booleanValue() ? "1" : "0"); 
		}
	
		// Child objects are exported before the obsolete items, each through its own
		// exportToElement.
		Vector<?> v= this.getChildren();
		for(int i=0; i< v.size(); i++) {
			Transportable t= (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc)); 
		}


		for(int i = 0; i< this.getObsoleteItemCount(); i++) {
			ObsoleteItem o= this.getObsoleteItem(i);
			Element e= doc.createElement("ObsoleteItem");
			
			e.setAttribute("DeletedI", o.getDeletedI()); 

			// A DeletedT of -1 is left off; any other value is written in decimal.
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
			// Attributes carry a trailing space, and the buffer is trimmed before writing, so the
			// start tag reads, for example, <FwTimeTrigger Enable="0" NameSpace="schema" _i=".."
			// _t=".." _d=".." _v=".." with no trailing blank.
			final StringBuffer strAttrs= new StringBuffer("<FwTimeTrigger ");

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

			// closed tracks whether '>' has been written, which picks "/>" or a full end tag and
			// prevents a second '>' when metadata follows children.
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

			// Metadata, when requested and present, is written last; Owner is added only when it
			// is non-null.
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
			os_for_xml_generating.write("</FwTimeTrigger>".getBytes("UTF-8")); 
		}
		
		}catch(IOException e) {
			throw new ValidationException(e.getMessage());
		}
			
	}

}
