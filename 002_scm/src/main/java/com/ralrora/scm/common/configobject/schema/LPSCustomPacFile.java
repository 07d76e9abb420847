/*
 * Holds a custom PAC file as a required file name plus a required text body, and converts it to
 * and from XML with the body carried as CDATA. The SAX path gets the name from initByAttributes
 * and the body from putTextContent. The DOM path reads both in importFromElement. exportToElement
 * and doSerialize both call validate first, so neither writes an element that lacks a name or
 * body. Setters refuse changes after setReadonly, which also locks every obsolete item.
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

public class LPSCustomPacFile extends ConfigObject{
	private static final long serialVersionUID = 1L;
	private String fileName;
	/**
	 * The element's text body. It is filled by putTextContent on the SAX path and from the CDATA
	 * section on the DOM path.
	 */
	private String content;
	
	public LPSCustomPacFile(){
		this(true);
	}

	public LPSCustomPacFile(boolean needInit) {
		this.nameSpace = "schema";
		if(needInit){
			this.init();
		}		
	}
	
	public String getObjectTypeName() {
		return "LPSCustomPacFile";
	}
	
	
	
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String value) {
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		this.fileName = value;
	}
	
	public String getContent() {
		return content;
	}
	public void setContent(String value) {
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		this.content = value;
	}

	public int getObjectType() {
		return 821;
	}
	
	/**
	 * Both checks run on every export and serialization, so an object whose body was never set
	 * cannot be written out.
	 */
	public void validate()throws ValidationException{
		if(fileName == null)
			throw new ValidationException("LPSCustomPacFile/FileName: attribute is required!");
		if(content == null)
			throw new ValidationException("LPSCustomPacFile: content is required!");		
	}
	
	/**
	 * Non-ObsoleteItem children are ignored, just as in the other schema objects.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if(sonObject instanceof ObsoleteItem){
			this.addObsoleteItem((ObsoleteItem) sonObject);
			this.setClean(false);
			return;
		}
		return;
	}
	
	/**
	 * Replaces rather than appends. If the parser delivers text in two calls, only the last piece
	 * is kept.
	 */
	public void putTextContent(String tContent) throws SAXException {
		this.content = tContent;
	}

	/**
	 * Only FileName is read here. The body arrives later through putTextContent, so validate fails
	 * if it is called between the two steps.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try{
			String value = null;
			value = attris.getValue("FileName");
			if(value == null)
				throw new ValidationException("LPSCustomPacFile/FileName: attribute is required!");
			else
				this.fileName = value;
			readElement(attris);
		}catch(RuntimeException e){
			throw new SAXException(e);
		}catch(Exception ee){
			throw new SAXException(ee);
		}
	}
	
	public void setReadonly(){
		super.setReadonly();
		for(int i=0; i<this.getObsoleteItemCount(); i++){
			ObsoleteItem o = this.getObsoleteItem(i);
			o.setReadonly();
		}
	}
	
	public void checkIntegrity() throws SAXException {
		return;
	}
	
	/**
	 * A mismatched node name is rejected before any field is assigned.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if(!"LPSCustomPacFile".equals(element.getNodeName())){
			throw new ValidationException("LPSCustomPacFile: can't import element("+element.getNodeName()+")!");
		}
		String value = XMLHelper.getAttribute(element, "FileName");
		if(value == null)
			throw new ValidationException("LPSCustomPacFile/FileName: attribute is required!");
		else
			this.fileName = value;
		// The body is taken from the element's CDATA section through XMLHelper. A null result
		// stops the import after fileName has already been set.
		this.content = XMLHelper.getCDATASection(element);
		if(this.content == null)
			throw new ValidationException("LPSCustomPacFile: content is require!");
		// Obsolete items follow the same rules as elsewhere: DeletedI is required and DeletedT
		// must parse as a long. Items added before a bad child remain in the list.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for(int i=0;i<obsoleteItems.size();i++){
        	Element e = obsoleteItems.get(i);
        	String deletedI = XMLHelper.getAttribute(e, "DeletedI");
        	if(deletedI == null)
	    		throw new ValidationException("LPSCustomPacFile/ObsoleteItem/DeletedI: element is require!");
	    	ObsoleteItem obItem = new ObsoleteItem(deletedI);
	    	String deletedT = XMLHelper.getAttribute(e, "DeletedT");
	    	if(deletedT != null){
	    		try{				
	    			obItem.setDeletedT(Long.parseLong(deletedT));
	    		}catch(Exception ex){
	    			throw new ValidationException("LPSCustomPacFile/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
	    		}
	    	}
	    	this.addObsoleteItem(obItem);
        }
        this.readElement(element);
		this.setClean(false);	
	}
	
	/**
	 * The CDATA body is appended first, then child objects, then obsolete items. An item whose
	 * DeletedT is -1 gets no DeletedT attribute.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		this.validate();
		Element element = doc.createElement("LPSCustomPacFile");
		if(fileName != null)
			element.setAttribute("FileName", fileName);
		if(content != null){
			Node n = doc.createCDATASection(content);
			element.appendChild(n);
		}
		Vector<?> v = this.getChildren();
		for(int i=0; i<v.size(); i++){
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for(int i=0; i<this.getObsoleteItemCount(); i++){
			ObsoleteItem o = this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			if(o.getDeletedT() != -1)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}
		this.updateElement(element);
		return element;
	}
	
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
		this.doSerialize(os_for_xml_generating, false);
	}
	
	/**
	 * For example, fileName "a.pac" with content "x" and no children gives <LPSCustomPacFile
	 * FileName="a.pac" NameSpace="schema" _i=".." _t=".." _d=".." _v=".."> followed by the CDATA
	 * form of "x" and </LPSCustomPacFile>.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException{
		try{	
			this.validate();
			StringBuffer strAttrs = new StringBuffer("<LPSCustomPacFile ");
			if(fileName != null)
				strAttrs.append("FileName=\"").append(AbstractSchema.checkXMLContent(fileName)).append("\" ");
			if(this.nameSpace != null && this.nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");
			// trim removes the final attribute's trailing space, so the '>' written next sits
			// directly after the attributes.
			os_for_xml_generating.write((strAttrs.toString().trim()).getBytes("UTF-8"));
			// After a successful validate() the content is never null. The body is written as
			// CDATA right after '>', followed by any children, obsolete items and metadata.
			StringBuffer strSimple = new StringBuffer(">");
			boolean closed = false;
			if(content != null){
				// The body is passed through the inherited toCDATASection, and the '>' that closes
				// the opening tag is written in the same call.
				strSimple.append(toCDATASection(content));
				os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
				closed = true;
			}
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			// Because '>' was already written with the body, these guards only matter when content
			// is null.
			if(cNum>0 || oNum>0){
				if(!closed){
				    os_for_xml_generating.write('>');
					closed = true;
				}
				for(int i=0; i<v.size(); i++){
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for(int i=0; i<this.getObsoleteItemCount(); i++){
					ObsoleteItem o = this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			// Metadata is added only on request and only when present. It is written after the
			// obsolete items and before the closing tag.
			if(appendMetadata){
				MetadataAttributes metadata = this.getMetadataAttributes();
				if(metadata != null){		
					if(!closed){
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner() != null)
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			if(!closed){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}else{
				os_for_xml_generating.write("</LPSCustomPacFile>".getBytes("UTF-8"));
			}		
		}catch(IOException e){
			throw new ValidationException(e.getMessage());
		}
	}

}
