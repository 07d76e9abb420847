/*
 * Models a schema configuration object whose single required value is the element's text content,
 * together with any obsolete-item records kept by the base ConfigObject. SAX parsing fills it
 * through initByAttributes, then putTextContent for the character data and placeSonObject for each
 * child. It can also be filled by importFromElement from a DOM element or by setContent. It is
 * written either as a DOM element or as streamed UTF-8 XML, and validate runs at the start of both
 * output paths, so an Event with null content cannot be exported.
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
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class Event extends ConfigObject {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Text between the start and end tags; validate rejects null, but an empty string passes.
	 */
	private String content;
	
	public Event(){
		this(true);
	}
	
	/**
	 * Passing false skips init(); the namespace is set to schema either way and is later written
	 * as the NameSpace attribute.
	 */
	public Event(boolean needInit){
		nameSpace = "schema";
		if(needInit){
			init();
		}
	}

	public String getObjectTypeName(){
		return "Event";
	}
	
	public String getContent() {
		return content;
	}

	/**
	 * Throws Error once the object is read-only, and marks the object dirty before storing the new
	 * text.
	 */
	public void setContent(String value) {
		if(this.isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		this.content = value;
	}
	
	public int getObjectType(){
		return 692;
	}
	
	public void validate () throws ValidationException{
		if(content == null){
			throw new ValidationException("Event: content is required!");
		}
	}
	
	/**
	 * Only ObsoleteItem children are kept, and they mark the object not clean; any other child is
	 * ignored.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException{
  	if(sonObject instanceof ObsoleteItem){
			this.addObsoleteItem((ObsoleteItem) sonObject);
	  	this.setClean(false);
  		return;
  	}
	}
	
	/**
	 * Stores the parser's text directly, bypassing the read-only check and dirty marking that
	 * setContent applies; a later call replaces the earlier value instead of appending to it.
	 */
	public void putTextContent(String tContent) throws SAXException {
    this.content = tContent;
	}
	
	/**
	 * Event has no attributes of its own, so only readElement runs, and any failure is rethrown as
	 * SAXException.
	 */
	public void initByAttributes(Attributes attris) throws SAXException  {
    try{
	   	readElement(attris);
    }catch(RuntimeException e){
    		throw new SAXException(e);
    }catch(Exception e){
    	throw new SAXException(e);
    }
  }
  
	/**
	 * Sets each stored obsolete item read-only along with this object.
	 */
	public void setReadonly(){
		super.setReadonly();
		for(int i=0; i< this.getObsoleteItemCount(); i++){
			ObsoleteItem o = this.getObsoleteItem(i);
			o.setReadonly();
		}
	}	  
	
	public void checkIntegrity() throws SAXException{

	}
	
	/**
	 * Import fails unless the name is Event and XMLHelper.getTextNode finds a text node. Each
	 * ObsoleteItem child needs DeletedI, and DeletedT, when present, must parse as a long; the
	 * items are added to those already held.
	 */
	public void importFromElement(Element importedElement) throws ValidationException{
		if(!"Event".equals(importedElement.getNodeName())){
			throw new ValidationException("Event: can't import element(" + importedElement.getNodeName() + ")!");
		}
		//Import content
		Node childTextNode = XMLHelper.getTextNode(importedElement);
		if(childTextNode == null){
			throw new ValidationException("Event: content is require!");
		}
		this.content = childTextNode.getNodeValue();
		//Import obsoleteItems if any
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(importedElement, "ObsoleteItem");
		for(int i=0;i<obsoleteItems.size();i++){
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if(deletedI == null){
				throw new ValidationException("Event/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT != null){
				try{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}catch(Exception ex){
					throw new ValidationException("Event/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}
			
  	readElement(importedElement);
		this.setClean(false);
	}
	//return a DOM element of this Object
	public Element exportToElement(Document doc) throws ValidationException{
		// After validate the content is non-null, so a text node is always added before the child
		// elements.
		this.validate();
	
		Element element = doc.createElement("Event");
		if(content != null){
			Node n = doc.createTextNode(content);
			element.appendChild(n);
		}
		
		Vector<?> v = getChildren();
		for(int i=0; i< v.size(); i++){
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		
		for(int i=0; i< this.getObsoleteItemCount(); i++){
			ObsoleteItem o = this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT equal to -1 produces no DeletedT attribute.
			if(o.getDeletedT() != -1){
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}

		this.updateElement(element);
		return element;
	}
	
  public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
  	doSerialize(os_for_xml_generating, false);
  }
	
  public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {

	 try {
	  	this.validate();

  		StringBuffer strAttrs = new StringBuffer("<Event ");
	  	if(nameSpace != null && nameSpace.trim().length() > 0){
			  	strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
		  }
		  strAttrs.append("_i=\"").append(getI()).append("\" ");
	  	strAttrs.append("_t=\"").append(getT()).append("\" ");
	  	strAttrs.append("_d=\"").append(getD()).append("\" ");
	  	strAttrs.append("_v=\"").append(getV()).append("\" ");
	  	// The trimmed attribute string leaves the start tag open, and the '>' comes with the
	  	// content below.
	  	os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

  		// The content goes through checkXMLContent and is written right after the start tag; child
  		// elements, obsolete items and metadata follow, and the element is closed with </Event>.
  		// The output looks like <Event NameSpace="schema" _i=".." _t=".." _d=".." _v="..">text...</Event>.
		  boolean closed = false;
  		// Since validate has already rejected null content, this branch runs every time: '>' and
  		// the checkXMLContent result are written, and closed becomes true, so the later '>' writes
  		// are skipped. Empty content therefore gives <Event ...></Event>, never a self-closing
  		// tag.
  		StringBuffer strSimple = new StringBuffer(">");
  		if(this.content != null){
				strSimple.append(checkXMLContent(content));
	  		os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
	  		closed = true;
			}
	  	// Children are written before obsolete items, matching the order that exportToElement
	  	// uses.
	  	Vector<?> v = getChildren();
	  	int cNum = v.size();
	  	int oNum = this.getObsoleteItemCount();
	 
	  	//process complex content
	  	if(cNum > 0 || oNum > 0){
	  		if(!closed){
   				os_for_xml_generating.write('>');
 		  		closed = true;
	  		}
	  		
	  		for(int i=0; i< v.size(); i++){
	  			Transportable t = (Transportable) v.get(i);
	  			t.doSerialize(os_for_xml_generating);
	  		}
	
				for(int i=0; i< this.getObsoleteItemCount(); i++){
					ObsoleteItem o = this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
	  	}

	  	// Metadata, when it is requested and present, is written after the children and obsolete
	  	// items, with its checksum in an attribute spelled ChechSum.
	  	if(appendMetadata){
	  		MetadataAttributes metadata = this.getMetadataAttributes(); 
		    if(metadata != null){
		    	if(!closed){
 		    		os_for_xml_generating.write('>');
		    		closed = true;
		    	}
		    	StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
		    	metaStr.append(metadata.getChecksum()).append("\"");
		    	if(metadata.getOwner() != null){
		    		metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
		    	}
		    	metaStr.append("/>");
		    	os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
		    }  			
	  	}
	  	
	  	if(!closed){
	  		os_for_xml_generating.write("/>".getBytes("UTF-8"));
	  	}else{
	  		os_for_xml_generating.write("</Event>".getBytes("UTF-8"));
	  	}
  	} catch (IOException e) {
  		// An IOException from the stream becomes a ValidationException carrying only its message,
  		// and any bytes already written stay in the stream.
  		throw new ValidationException(e.getMessage());
  	}
  }
}
