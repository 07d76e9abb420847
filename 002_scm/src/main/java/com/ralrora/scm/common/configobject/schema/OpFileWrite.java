/*
 * Models a schema element that holds one OpAction child plus any number of obsolete-item records,
 * and converts it between SAX parsing, DOM elements and a UTF-8 byte stream. During SAX parsing,
 * initByAttributes reads the element's own attributes, placeSonObject receives each parsed child,
 * and checkIntegrity confirms the child group is present. importFromElement does the same work
 * from a DOM element. Both export paths run validate before writing, so an object without an
 * OpAction is never written. All OpAction access goes through the group stored under key 438 in
 * the inherited children map, and setReadonly pushes the read-only state down to the OpAction and
 * every obsolete item.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ValidationException;

import java.io.OutputStream;

import org.w3c.dom.Element;

public class OpFileWrite extends com.ralrora.scm.common.configobject.ConfigObject {
	
	public OpFileWrite(){
		this(true);		
	}
	
	/**
	 * The child group is registered whether or not init runs, so getOpAction and checkIntegrity
	 * can rely on key 438 being present after either constructor.
	 */
	public OpFileWrite(boolean needInit){
		super();
		this.nameSpace = "schema";
		if(needInit){
			this.init();
		}
		
		// child group holding the OpAction element
		this.children.put(438, new com.ralrora.scm.common.configobject.ChildGroup(1,1));
	}
	
	@Override
	public String getObjectTypeName() {
		return "OpFileWrite";
	}

	/**
	 * Reads slot 0 of the group and returns null when the group is empty; validate and setReadonly
	 * both depend on that null.
	 */
	public OpAction getOpAction(){
		com.ralrora.scm.common.configobject.ChildGroup childGroup = this.children.get(438);
		if ( childGroup.size() > 0 ){
			return (OpAction)childGroup.get(0);
		}
		return null;
	}
	
	/**
	 * The read-only guard throws an Error rather than an Exception, so the catch blocks in
	 * placeSonObject do not wrap it and it propagates past the parser. A null value removes the
	 * current OpAction if there is one; a non-null value goes through the inherited setChild.
	 */
	public void setOpAction(OpAction value){
		if(this.isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		if ( value == null ){
			OpAction obj = getOpAction();
			if ( obj != null ) this.removeChild(obj);
		}else{
			this.setChild(value);
		}

	}
	
	@Override
	public int getObjectType() {
		return 440;
	}
	
	@Override
	public void validate() throws com.ralrora.scm.common.configobject.ValidationException {
		

		// Presence of the OpAction is the only rule checked here; doSerialize calls this before
		// writing any byte, so a failure leaves the stream untouched.
		if ( this.getOpAction() == null){
			throw new com.ralrora.scm.common.configobject.ValidationException("OpFileWrite/OpAction: attribute is required!");
		}
		
	}

	@Override
	public void placeSonObject(com.ralrora.scm.common.configobject.AbstractSchema sonObject) throws org.xml.sax.SAXException {

		// Obsolete items are appended and mark the object as changed; son objects of any other
		// type are silently ignored.
		if ( sonObject instanceof com.ralrora.scm.common.configobject.ObsoleteItem ){
			this.addObsoleteItem((com.ralrora.scm.common.configobject.ObsoleteItem)sonObject);
			this.setClean(false);
			return;
		}

		if ( sonObject instanceof OpAction  ){
			try{	
				this.setOpAction((OpAction)sonObject);
				this.setClean(false);
				return;
			}catch(RuntimeException e){
				throw new org.xml.sax.SAXException(e);
			}catch(Exception e){
				throw new org.xml.sax.SAXException(e);
			}
		}

	}

	/**
	 * Text content between the tags carries no data for this element and is dropped.
	 */
	@Override
	public void putTextContent(String tContent) throws org.xml.sax.SAXException {}

	@Override
	public void initByAttributes(org.xml.sax.Attributes attris) throws org.xml.sax.SAXException {
		try{
			this.readElement(attris);
		}catch(RuntimeException e){
			throw new org.xml.sax.SAXException(e);
		}catch(Exception e){
			throw new org.xml.sax.SAXException(e);
		}
	}

	@Override
	public void setReadonly(){
		super.setReadonly();
		if ( this.getOpAction() != null ) this.getOpAction().setReadonly();

		for(int i = 0;i < this.getObsoleteItemCount();i++){
			com.ralrora.scm.common.configobject.ObsoleteItem o = this.getObsoleteItem(i);
			o.setReadonly();
		}

	}
	
	@Override
	public void checkIntegrity() throws org.xml.sax.SAXException {
		
		try{
			// The size() call only serves to throw when group 438 is missing; any Throwable is
			// converted into a SAXException naming the OpAction element.
			this.children.get(438).size();
		}catch(Throwable t){
			throw new org.xml.sax.SAXException("OpFileWrite: can't import element == OpAction!");
		}
		

	}
	
	@Override
	public void importFromElement(Element element) throws com.ralrora.scm.common.configobject.ValidationException {
		if(!"OpFileWrite".equals(element.getNodeName())){
			throw new com.ralrora.scm.common.configobject.ValidationException("OpFileWrite: can't import element("+element.getNodeName()+")!");
		}

		java.util.ArrayList<Element> v = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "OpAction");
		// Exactly one OpAction child is accepted here: zero or two both fail, which is stricter
		// than validate's presence check.
		if(v.size()!=1){
			throw new com.ralrora.scm.common.configobject.ValidationException("OpFileWrite/OpAction: element is require!");
		}
		OpAction opActionObj = new OpAction();
		opActionObj.importFromElement(v.get(0));
		this.setOpAction(opActionObj);
	
		java.util.ArrayList<Element> obsoleteItems = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i=0;i<obsoleteItems.size();i++){
			Element e = obsoleteItems.get(i);
			// DeletedI is mandatory. DeletedT is optional, but if given it must parse as a long,
			// so a value such as "abc" raises NumberFormatException, which is rethrown as a
			// ValidationException.
			String deletedI = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(e, "DeletedI");
			if(deletedI == null){
				throw new com.ralrora.scm.common.configobject.ValidationException("OpFileWrite/ObsoleteItem/DeletedI: element is require!");
			}
			com.ralrora.scm.common.configobject.ObsoleteItem obItem = new com.ralrora.scm.common.configobject.ObsoleteItem(deletedI);
			String deletedT = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT != null){
				try{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}catch(Exception ex){
					throw new com.ralrora.scm.common.configobject.ValidationException("OpFileWrite/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}
		// The element's own attributes are read after the children are built, and the object is
		// then flagged as not clean.
		this.readElement(element);
		this.setClean(false);
	}

	@Override
	public Element exportToElement(org.w3c.dom.Document doc) throws com.ralrora.scm.common.configobject.ValidationException {
		this.validate();
		Element element = doc.createElement("OpFileWrite");
		// Children are exported in the order getChildren returns them, then one ObsoleteItem
		// element per record follows.
		java.util.Vector<?> v = this.getChildren();
		for(int i=0;i<v.size();i++){
			com.ralrora.scm.common.configobject.Transportable t = (com.ralrora.scm.common.configobject.Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		
		for(int i = 0;i < this.getObsoleteItemCount();i++){
			com.ralrora.scm.common.configobject.ObsoleteItem o = this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// -1 marks an absent DeletedT, so the attribute is left out instead of being written
			// as "-1".
			if(o.getDeletedT() != -1L) 
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}


		this.updateElement(element);
		return element;
	}
	
	@Override
	public void doSerialize(java.io.OutputStream os_for_xml_generating) throws com.ralrora.scm.common.configobject.ValidationException {
		// Delegates with appendMetadata false, so this overload never writes a Metadata element.
		this.doSerialize(os_for_xml_generating, false);
	}
	
	@Override
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException{	
		try{
			this.validate();
			
			// Each attribute is followed by a space and trim drops the last one; no '>' is written
			// yet, so the tag can still become self-closing, e.g. "<OpFileWrite NameSpace="schema"
			// _i=".." _t=".." _d=".." _v=".."/>" when nothing follows.
			StringBuffer strAttrs = new StringBuffer("<OpFileWrite ");

			if(nameSpace != null && nameSpace.trim().length()>0) strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");

			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");
			
			
			
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			// closed records whether '>' has been written and decides between "/>" and a full
			// closing tag at the end.
			boolean closed = false;
			java.util.Vector<?> v = this.getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			if(cNum>0 || oNum>0){
				os_for_xml_generating.write('>');
				closed = true;
				for(int i=0;i<v.size();i++){
					com.ralrora.scm.common.configobject.Transportable t = (com.ralrora.scm.common.configobject.Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				
				for(int i = 0;i < this.getObsoleteItemCount();i++){
					com.ralrora.scm.common.configobject.ObsoleteItem o = this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			// Metadata is written inside the element after the children and opens the start tag
			// itself if nothing else did; the Owner attribute is added only when non-null.
			if ( appendMetadata ) {
				MetadataAttributes metadata = this.getMetadataAttributes();
				if(metadata != null ) {
					if ( !closed ){ os_for_xml_generating.write('>'); closed=true;}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if ( metadata.getOwner() != null ) {
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			
			if(!closed){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}else{
				os_for_xml_generating.write("</OpFileWrite>".getBytes("UTF-8"));
			}
		}catch(java.io.IOException e){
			throw new ValidationException(e.getMessage());
		}
	}
	
	private static final long serialVersionUID = 1L;
}
