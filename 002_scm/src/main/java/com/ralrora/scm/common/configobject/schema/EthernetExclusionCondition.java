/*
 * Models a schema configuration object whose only own data is a required Condition string, plus
 * any obsolete-item records held by the base ConfigObject. The object is filled in one of three
 * ways: by SAX parsing (initByAttributes, then placeSonObject for each child), from a DOM element
 * with importFromElement, or through setCondition. It is written out either as a DOM element
 * (exportToElement) or as streamed UTF-8 XML (doSerialize). Both output paths call validate first,
 * so a missing Condition stops the output instead of producing an element without it.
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

public class EthernetExclusionCondition extends ConfigObject {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Required value of the Condition attribute; it is null until set, and validate rejects an
	 * object left in that state.
	 */
	private String condition;
	
	public EthernetExclusionCondition(){
		this(true);
	}
	
	/**
	 * Passing false skips init(), and the no-arg constructor passes true; the namespace is fixed
	 * to schema either way and is later written by doSerialize as the NameSpace attribute.
	 */
	public EthernetExclusionCondition(boolean needInit){
		nameSpace = "schema";
		if(needInit){
			init();
		}
	}

	public String getObjectTypeName(){
		return "EthernetExclusionCondition";
	}
	
	public String getCondition() {
		return condition;
	}

	/**
	 * Throws Error, not a checked exception, once the object is read-only, and marks the object
	 * dirty before storing; null is accepted here and is only caught later by validate.
	 */
	public void setCondition(String value) {
		if(this.isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		this.condition = value;
	}
	
	public int getObjectType(){
		return 254;
	}
	
	public void validate () throws ValidationException{
		if(condition == null){
			throw new ValidationException("EthernetExclusionCondition/Condition: attribute is required!");
		}
	}
	
	/**
	 * Called by the SAX parse for each child; ObsoleteItem children are stored and mark the object
	 * not clean, and any other child type is dropped without error.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException{
  	if(sonObject instanceof ObsoleteItem){
			this.addObsoleteItem((ObsoleteItem) sonObject);
	  	this.setClean(false);
  		return;
  	}
	}
	
	/**
	 * Character data inside the element is ignored, since Condition is carried as an attribute.
	 */
	public void putTextContent(String tContent) throws SAXException {
		//Nothing needed.
	}
	
	/**
	 * Any failure, including the ValidationException for a missing Condition, is rethrown wrapped
	 * in SAXException so parsing stops; readElement runs only after Condition has been accepted.
	 */
	public void initByAttributes(Attributes attris) throws SAXException  {
		String value;
    try{
    	//Init Required Attributes.
			value = attris.getValue("Condition");
    	if(value == null){
    		throw new ValidationException("EthernetExclusionCondition/Condition: attribute is required!");
    	}
    	condition = value;
	   	readElement(attris);
    }catch(RuntimeException e){
    		throw new SAXException(e);
    }catch(Exception e){
    	throw new SAXException(e);
    }
  }
  
	/**
	 * Propagates the read-only state to each stored obsolete item as well as to this object.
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
	 * Rejects any element not named EthernetExclusionCondition. Each ObsoleteItem child needs
	 * DeletedI, and DeletedT is optional but must parse as a long; for example, DeletedT="abc"
	 * fails with the parse error's message appended. Imported items are added to any already held,
	 * not swapped in for them.
	 */
	public void importFromElement(Element importedElement) throws ValidationException{
		if(!"EthernetExclusionCondition".equals(importedElement.getNodeName())){
			throw new ValidationException("EthernetExclusionCondition: can't import element(" + importedElement.getNodeName() + ")!");
		}
		//Import Attributes
		String value = XMLHelper.getAttribute(importedElement, "Condition");
		if(value == null){
			throw new ValidationException("EthernetExclusionCondition/Condition: attribute is required!");
		}
		this.condition = value;
		//Import obsoleteItems if any
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(importedElement, "ObsoleteItem");
		for(int i=0;i<obsoleteItems.size();i++){
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if(deletedI == null){
				throw new ValidationException("EthernetExclusionCondition/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT != null){
				try{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}catch(Exception ex){
					throw new ValidationException("EthernetExclusionCondition/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}
			
  	readElement(importedElement);
		this.setClean(false);
	}
	//return a DOM element of this Object
	public Element exportToElement(Document doc) throws ValidationException{
		// validate guarantees that condition is non-null, so the null check below always passes.
		this.validate();
	
		Element element = doc.createElement("EthernetExclusionCondition");
		if(condition != null){
			element.setAttribute("Condition", condition);
		}
		
		// Child objects are appended first and obsolete items after them, the same order that
		// doSerialize writes.
		Vector<?> v = getChildren();
		for(int i=0; i< v.size(); i++){
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		
		for(int i=0; i< this.getObsoleteItemCount(); i++){
			ObsoleteItem o = this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 results in no DeletedT attribute at all.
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

	 // Only IOException is caught, and it is rethrown as a ValidationException that keeps just its
	 // message.
	 try {
	  	this.validate();

  		StringBuffer strAttrs = new StringBuffer("<EthernetExclusionCondition ");
  		// Condition goes through checkXMLContent before it is placed in quotes, while the
  		// namespace and the _i, _t, _d and _v values are appended as they are.
  		if(condition != null){
  			strAttrs.append("Condition=\"").append(checkXMLContent(condition)).append("\" ");
			}
	  	if(nameSpace != null && nameSpace.trim().length() > 0){
			  	strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
		  }
		  strAttrs.append("_i=\"").append(getI()).append("\" ");
	  	strAttrs.append("_t=\"").append(getT()).append("\" ");
	  	strAttrs.append("_d=\"").append(getD()).append("\" ");
	  	strAttrs.append("_v=\"").append(getV()).append("\" ");
	  	// Trimming drops the trailing space after the last attribute and leaves the start tag
	  	// open, e.g. <EthernetExclusionCondition Condition="a" NameSpace="schema" _i=".." _t=".."
	  	// _d=".." _v="..".
	  	os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
		
		  // closed records whether '>' has been written, and at the end it decides between a
		  // self-closing tag and a separate end tag.
		  boolean closed = false;
	  	Vector<?> v = getChildren();
	  	int cNum = v.size();
	  	int oNum = this.getObsoleteItemCount();
	 
	  	//process complex content
	  	if(cNum > 0 || oNum > 0){
   			os_for_xml_generating.write('>');
 		  	closed = true;
	  		
	  		for(int i=0; i< v.size(); i++){
	  			Transportable t = (Transportable) v.get(i);
	  			t.doSerialize(os_for_xml_generating);
	  		}
	
				for(int i=0; i< this.getObsoleteItemCount(); i++){
					ObsoleteItem o = this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
	  	}

	  	// Metadata is written only when it is requested and present. It opens the element body if
	  	// no child has done so, and it uses the attribute name ChechSum as spelled.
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
	  	
	  	// With no children, no obsolete items and no metadata, the start tag is ended with /> and
	  	// no end tag follows.
	  	if(!closed){
	  		os_for_xml_generating.write("/>".getBytes("UTF-8"));
	  	}else{
	  		os_for_xml_generating.write("</EthernetExclusionCondition>".getBytes("UTF-8"));
	  	}
  	} catch (IOException e) {
  		throw new ValidationException(e.getMessage());
  	}
  }
}
