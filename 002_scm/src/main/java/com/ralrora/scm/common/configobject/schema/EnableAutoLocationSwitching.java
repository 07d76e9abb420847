/*
 * Holds one required integer setting, carried as an XML element's text, plus any obsolete-item
 * records, and moves it between three forms: SAX parsing (initByAttributes, putTextContent,
 * placeSonObject), DOM import and export (importFromElement, exportToElement), and direct
 * streaming to an OutputStream (doSerialize). Both output paths call validate first, so a null
 * content stops export with a ValidationException. Setters refuse changes once setReadonly has run
 * and mark the object dirty, while importFromElement and placeSonObject call setClean(false). On
 * output, children from getChildren are written after the text and before the obsolete items.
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

public class EnableAutoLocationSwitching extends ConfigObject {

	private static final long serialVersionUID = 1L;

	
	
	/**
	 * The integer written as the element's text. It is null until set or parsed, and validate
	 * rejects null.
	 */
	private Integer content;
	
	/**
	 * Runs init() by default; pass false to the other constructor to skip it.
	 */
	public EnableAutoLocationSwitching(){
		this(true);
	}
	
	public EnableAutoLocationSwitching(boolean needInit){
		super();
		// doSerialize writes this as the NameSpace attribute when it is not blank.
		this.nameSpace="schema";
		if(needInit)
			init();
		
	}
	
	public String getObjectTypeName() {
		return "EnableAutoLocationSwitching";
	}

	/**
	 * @return the content
	 */
	public Integer getContent() {
		return content;
	}


	/**
	 * @param content the content to set
	 */	
	public void setContent(Integer content) {
		// Throws Error rather than a checked exception on a read-only object, so neither setDirty
		// nor the assignment is reached.
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		this.content = content;
	}


	@Override
	public int getObjectType() {
		// Fixed type code for this object kind; EnableNetworkTimeProtocol returns a different one.
		return 239;
	}

	@Override
	public void validate() throws ValidationException {
		if(content == null)
			throw new ValidationException("EnableAutoLocationSwitching: content is required!");
		

	}

	@Override
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Only ObsoleteItem children are kept; any other son object is silently ignored.
		if(sonObject instanceof ObsoleteItem){
			this.addObsoleteItem((ObsoleteItem)sonObject);
			this.setClean(false);
			return;
		}

	}

	@Override
	public void putTextContent(String tContent) throws SAXException {
		try{
			// The text is trimmed before parsing, so " 1 " gives 1. Text such as "yes" raises
			// NumberFormatException, which is rethrown as SAXException with the raw text in the
			// message.
			this.content = Integer.valueOf(tContent.trim());
		}
		catch (RuntimeException e) {
			throw new SAXException("EnableAutoLocationSwitching: invalid content value:"+tContent+"! " + e.getMessage());
		}
		catch (Exception e) {
			throw new SAXException("EnableAutoLocationSwitching: invalid content value:"+tContent+"! " + e.getMessage());
		}

	}

	@Override
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			// This element has no attributes of its own, so only readElement runs; any failure is
			// wrapped as SAXException for the parser.
			this.readElement(attris);
		}
		catch (RuntimeException e) {
			throw new SAXException(e);
		}
		catch (Exception e) {
			throw new SAXException(e);
		}
	
	}


	@Override
	public void setReadonly() {
		// The obsolete items are flagged read-only along with this object.
		super.setReadonly();
        for(int i=0; i<this.getObsoleteItemCount(); i++){
        	ObsoleteItem o = this.getObsoleteItem(i);
        	o.setReadonly();
        }
	}


	@Override
	public void checkIntegrity() throws SAXException {
		

	}
	

	public void importFromElement(Element element)throws ValidationException{
        // Steps run in a fixed order: name check, required text, obsolete items, then readElement.
        // A failure throws ValidationException, and fields or items set before it stay set.
        if(!"EnableAutoLocationSwitching".equals(element.getNodeName()))
        	throw new ValidationException("EnableAutoLocationSwitching: can't import element(" + element.getNodeName()+ ")!");

        Node childTextNode = XMLHelper.getTextNode(element);
        if(childTextNode == null)
        	throw new ValidationException("EnableAutoLocationSwitching: content is require!");
        
        try{
        	this.content = Integer.valueOf(childTextNode.getNodeValue());
        }
        catch (Exception e) {
        	throw new ValidationException("EnableAutoLocationSwitching: invalid content value:"+childTextNode.getNodeValue()+"! " + e.getMessage());
		}
		
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i=0; i<obsoleteItems.size(); i++){
			Element e = obsoleteItems.get(i);
			
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if(deletedI == null)
				throw new ValidationException("EnableAutoLocationSwitching/ObsoleteItem/DeletedI: element is require!");
			
			// DeletedI is required on each ObsoleteItem. DeletedT is optional but must parse as a
			// long, so "42" is accepted and "x" throws.
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT != null){
				try{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}
				catch (Exception ex) {
					throw new ValidationException("EnableAutoLocationSwitching/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}

		
		this.readElement(element);
		
		this.setClean(false);
	}
	

	public Element exportToElement(Document doc)throws ValidationException{
		// Validating first means a null content stops export before any element is created.
		this.validate();
		
        Element element  =  doc.createElement("EnableAutoLocationSwitching");

        
        
        if(content != null){
        	Node n = doc.createTextNode(content.toString());
        	element.appendChild(n);
        }
        
        Vector<?> v = this.getChildren();
        for(int i=0; i<    v.size() ; i++){
        	Transportable t = (Transportable)v.get(i);
        	element.appendChild(t.exportToElement(doc));
        }
        
        for(int i=0; i<this.getObsoleteItemCount(); i++){
        	ObsoleteItem o = this.getObsoleteItem(i);
        	Element e  =  doc.createElement("ObsoleteItem");
        	
        	e.setAttribute("DeletedI",o.getDeletedI());
        	// A DeletedT of -1 is left out of the exported element.
        	if(o.getDeletedT()!=-1)
        		e.setAttribute("DeletedT",String.valueOf(o.getDeletedT()));
        	
        	element.appendChild(e);
        }
        
        this.updateElement(element);
        return element;
	}
	

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
		this.doSerialize(os_for_xml_generating, false);
	}	

	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException{
		try{
			
			this.validate();     // The object can't been serialize to xml string if it can't validated!
			
			// The start tag is written without its '>' so that the code below can choose between
			// '>' and '/>'. trim drops the space after the _v value.
			StringBuffer strAttrs = new StringBuffer("<EnableAutoLocationSwitching ");
			if(this.nameSpace != null && this.nameSpace.trim().length()>0)
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
	        strAttrs.append("_v=\"").append(this.getV()).append("\" ");
	        
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			StringBuffer strSimple = new StringBuffer(">");
			// When content is set, the text value follows the start tag. For example, content 1
			// gives ">1</EnableAutoLocationSwitching>" when there is no child, obsolete item or
			// metadata element to follow it.
			if(this.content != null){          //simpleType element
				strSimple.append(this.content.toString());
				os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
			}
				// closed records whether '>' has already been written. A non-null content means it
				// was, together with the text in the branch above.
				boolean closed = this.content != null;
		        //child element list
		        Vector<?> v = this.getChildren();
		        int cNum = v.size();
		        int oNum = this.getObsoleteItemCount();
		        
		        // A '>' is still needed here when no content was written. Children then obsolete
		        // items each serialize themselves into the same stream.
		        if(cNum > 0 || oNum > 0){
		        	if(!closed)
		        		os_for_xml_generating.write('>');
		        	closed=true;
			        for(int i=0; i<    v.size() ; i++){
			        	Transportable t = (Transportable)v.get(i);
			        	t.doSerialize(os_for_xml_generating);
			        }
			        for(int i=0; i<this.getObsoleteItemCount(); i++){
			        	ObsoleteItem o = this.getObsoleteItem(i);
			        	o.doSerialize(os_for_xml_generating);
			        }
		        }
				
		        // If metadata is requested and present, the tag is opened so the Metadata element
		        // can go inside it rather than self-closing.
		        if(appendMetadata){
		        	MetadataAttributes metadata = this.getMetadataAttributes();
		        	if(metadata != null){
		        		if(!closed){
		                	os_for_xml_generating.write('>');
		                	closed=true;
		                }
		        		
		        		StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
		        		metaStr.append(metadata.getChecksum()).append("\"");
		        		if(metadata.getOwner() != null)
		        			metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
		        		metaStr.append("/>");
		        		os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
		        	}
		        }
		        // With no content, children, obsolete items or metadata, the output is a
		        // self-closing "<EnableAutoLocationSwitching ... />".
		        if(!closed)
		        	os_for_xml_generating.write("/>".getBytes("UTF-8"));
		        else
		        	os_for_xml_generating.write("</EnableAutoLocationSwitching>".getBytes("UTF-8"));
		        
		        return;
			
		}
		catch (IOException e) {
			// Only the message of the IOException is kept, and bytes already written stay in the
			// stream.
			throw new ValidationException(e.getMessage());
		}		
	}
}// end class EnableAutoLocationSwitching
