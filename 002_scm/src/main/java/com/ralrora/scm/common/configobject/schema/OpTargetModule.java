/*
 * Holds at most one TargetModuleMatch and at most one TargetModuleNoMatch as children, plus a list
 * of obsolete items, and converts them to and from XML. A SAX parser builds it by calling
 * initByAttributes for the start tag and then placeSonObject for each nested object. A DOM element
 * is read in through importFromElement. It is written back out either as a DOM element by
 * exportToElement or as UTF-8 bytes by doSerialize. setReadonly marks this object, both children
 * and every obsolete item read-only, and the setters refuse changes while isReadonly() is true.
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

public class OpTargetModule extends ConfigObject {
	
	private static final long serialVersionUID = 1L;

	/**
	 * The default constructor always runs init(); use the boolean form to skip it.
	 */
	public OpTargetModule(){
		this(true);
	}
	
	public OpTargetModule(boolean needInit){
	 	nameSpace="schema";
	 	if(needInit){
	 		init();
	 	}
	 	// Both child slots are registered whether or not init() ran, because the getters look up
	 	// these keys and call size() on the result without a null check.
	 	children.put(456, new ChildGroup(0,1));
	 	children.put(458, new ChildGroup(0,1));
	 }
	
	public String getObjectTypeName(){
		return "OpTargetModule";
	}
	
	/**
	 * Returns the first entry of the group under key 456, or null when that group is empty.
	 */
	public TargetModuleMatch getOptTargetModuleMatch(){
		ChildGroup childGroup=children.get(456);
		if(childGroup.size()>0) return (TargetModuleMatch) childGroup.get(0);
		return null;
	}
	
	/**
	 * Passing null detaches the current TargetModuleMatch if there is one, and does nothing
	 * otherwise; a non-null value is handed to setChild. The read-only check throws an Error, not
	 * an Exception, so the catch blocks in placeSonObject do not wrap it.
	 */
	public void setOptTargetModuleMatch(TargetModuleMatch value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");	//shouldn't appear
		}
		if(value==null){
			TargetModuleMatch obj=this.getOptTargetModuleMatch();
			if(obj!=null){
				removeChild(obj);
			}
			return;
		}
		setChild(value);
		return;
	}
	
	/**
	 * Same lookup as the Match getter, but on key 458; null when no TargetModuleNoMatch is
	 * attached.
	 */
	public TargetModuleNoMatch getOptTargetModuleNoMatch(){
		ChildGroup childGroup=children.get(458);
		if(childGroup.size()>0) return (TargetModuleNoMatch) childGroup.get(0);
		return null;
	}
	
	/**
	 * Same null-removes / non-null-sets rule as setOptTargetModuleMatch.
	 */
	public void setOptTargetModuleNoMatch(TargetModuleNoMatch value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");	//shouldn't appear
		}
		if(value==null){
			TargetModuleNoMatch obj=this.getOptTargetModuleNoMatch();
			if(obj!=null){
				removeChild(obj);
			}
			return;
		}
		setChild(value);
		return;
	}
	
	public int getObjectType(){
		return 455;
	}

	/**
	 * No checks are made, so the validate() calls in exportToElement and doSerialize never reject
	 * this object.
	 */
	public void validate() throws ValidationException{

	}
	
	
	/**
	 * Called during SAX parsing for each nested object. Types other than the three handled here
	 * are dropped without error. Failures from the setters are rethrown as SAXException so the
	 * parser sees them.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException{
	  if(sonObject instanceof ObsoleteItem){	
		  this.addObsoleteItem((ObsoleteItem)sonObject);
          setClean(false);	//obsoleteItems are changed
		  return;
		  }
		if(sonObject instanceof TargetModuleMatch){
			try{
			this.setOptTargetModuleMatch((TargetModuleMatch)sonObject);
			setClean(false);	//children are changed
			}catch(RuntimeException e){
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}	
		return;
	  }
		if(sonObject instanceof TargetModuleNoMatch){
			try{
			this.setOptTargetModuleNoMatch((TargetModuleNoMatch)sonObject);
			setClean(false);	//children are changed
			}catch(RuntimeException e){
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}	
		return;
	  }
	}

	
	/**
	 * Text content of the element is ignored.
	 */
	public void putTextContent(String tContent) throws SAXException{
	}
	
	/**
	 * Start-tag attributes go to readElement; any Exception it raises reaches the parser as
	 * SAXException.
	 */
	public void initByAttributes(Attributes attris) throws SAXException{
		try{
			readElement(attris);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}	return;
	}
	
	/**
	 * The parent is marked first, then each present child and every obsolete item, so the whole
	 * subtree ends up read-only.
	 */
	public void setReadonly(){
		super.setReadonly();
		if(this.getOptTargetModuleMatch()!=null){
			this.getOptTargetModuleMatch().setReadonly();
		}
		if(this.getOptTargetModuleNoMatch()!=null){
			this.getOptTargetModuleNoMatch().setReadonly();
		}
		for(int i=0;i<this.getObsoleteItemCount();i++){
			ObsoleteItem o=this.getObsoleteItem(i);
			o.setReadonly();
		}

	}
	
	public void checkIntegrity() throws SAXException{

	}
	
	/**
	 * Elements with any other name are rejected. Only the first TargetModuleMatch and the first
	 * TargetModuleNoMatch child are imported; extra ones are ignored. Children go through the
	 * setters, so importing into a read-only object throws Error.
	 */
	public void importFromElement(Element element) throws ValidationException{
		if(!"OpTargetModule".equals(element.getNodeName()))
			throw new ValidationException("OpTargetModule: can't import element("+element.getNodeName()+")!");
		@SuppressWarnings("rawtypes")
        ArrayList v=XMLHelper.getChildElementByName(element, "TargetModuleMatch");
		if(v.size()>0){
			TargetModuleMatch targetModuleMatchObj=new TargetModuleMatch();
			targetModuleMatchObj.importFromElement((Element)v.get(0));
			this.setOptTargetModuleMatch(targetModuleMatchObj);
		}
		v=XMLHelper.getChildElementByName(element, "TargetModuleNoMatch");
		if(v.size()>0){
			TargetModuleNoMatch targetModuleNoMatchObj=new TargetModuleNoMatch();
			targetModuleNoMatchObj.importFromElement((Element)v.get(0));
			this.setOptTargetModuleNoMatch(targetModuleNoMatchObj);
		}
		@SuppressWarnings("rawtypes")
		ArrayList obsoleteItems=XMLHelper.getChildElementByName(element, "ObsoleteItem");
		// Each ObsoleteItem needs a DeletedI attribute. DeletedT is optional but must parse as a
		// long: "42" becomes 42L, while "4x" raises ValidationException.
		for(int i=0;i<obsoleteItems.size();i++){
			Element e=(Element)obsoleteItems.get(i);
			String deletedI=XMLHelper.getAttribute(e, "DeletedI");
			if(deletedI==null) throw new ValidationException("OpTargetModule/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem=new ObsoleteItem(deletedI);
			String deletedT=XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT!=null){
				try{
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception  ex){
					throw new ValidationException("OpTargetModule/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		// Own attributes are read after the children, and the object is marked changed because its
		// content came from outside.
		readElement(element);
  		setClean(false);
		return;
	}
	
	/**
	 * Children are appended in getChildren() order, then one ObsoleteItem element per obsolete
	 * item. updateElement runs last, once all children are in place.
	 */
	public Element exportToElement(Document doc)
			throws ValidationException {
		validate();
		Element element = doc.createElement("OpTargetModule");
		@SuppressWarnings("rawtypes")
        Vector v=this.getChildren();
		for(int i=0;i<v.size();i++){
			Transportable t=(Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for(int i=0;i<this.getObsoleteItemCount();i++){
			ObsoleteItem o=this.getObsoleteItem(i);
			Element e=doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI",o.getDeletedI());
			// -1 means no deletion time, so the attribute is left out.
			if(o.getDeletedT()!=-1){
				e.setAttribute("DeletedT",String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);	
		}
		updateElement(element);
		return element;
	}
	
	/**
	 * Serializes without the Metadata element.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
		doSerialize(os_for_xml_generating, false);
	}
	
	public void doSerialize(OutputStream os_for_xml_generating,boolean appendMetadata) throws ValidationException{
		try {
			validate();
		
	// Each attribute is followed by a space that trim() strips. This leaves the start tag open
	// after the _v attribute, with no '>' yet.
	StringBuffer strAttrs = new StringBuffer("<OpTargetModule ");
	// NameSpace is omitted when null or blank.
	if(nameSpace!=null && nameSpace.trim().length()>0){
		strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
	}
	strAttrs.append("_i=\"").append(getI()).append("\" ");
	strAttrs.append("_t=\"").append(getT()).append("\" ");
	strAttrs.append("_d=\"").append(getD()).append("\" ");
	strAttrs.append("_v=\"").append(getV()).append("\" ");
	os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
	
	
	// closed records whether '>' has been written; it decides between a self-closing tag and an
	// end tag.
	boolean closed=false;
	@SuppressWarnings("rawtypes")
	Vector v=this.getChildren();
	int cNum=v.size();
	int oNum=this.getObsoleteItemCount();
	// The start tag is completed only when there is content to nest. Children are written before
	// obsolete items.
	if(cNum>0 || oNum>0){
		os_for_xml_generating.write('>');
		closed=true;
		for (int i = 0; i < v.size(); i++) {
			Transportable t=(Transportable)v.get(i);
			t.doSerialize(os_for_xml_generating);
		}
		for(int i=0;i<this.getObsoleteItemCount();i++){
			ObsoleteItem o=this.getObsoleteItem(i);
			o.doSerialize(os_for_xml_generating);
		}
	}
	
	// Metadata is written only on request and only when present. It can be the only content, in
	// which case it completes the start tag itself.
	if(appendMetadata){
		MetadataAttributes metadata=getMetadataAttributes();
		if(metadata!=null){
			if(!closed){
				os_for_xml_generating.write('>');
				closed=true;
			}
			StringBuffer metaStr=new StringBuffer("<Metadata ChechSum=\"");
			metaStr.append(metadata.getChecksum()).append("\"");
			if(metadata.getOwner()!=null){
				metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
			}
			metaStr.append("/>");
			os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
		}
	}
	
	// With no children, no obsolete items and no metadata, the output is one self-closing element.
	if(!closed){
		os_for_xml_generating.write("/>".getBytes("UTF-8"));
	} else{
		os_for_xml_generating.write("</OpTargetModule>".getBytes("UTF-8"));
	}
		} catch (IOException e) {
			// An IOException from the stream is reported as a ValidationException that carries
			// only its message.
			throw new ValidationException(e.getMessage());	
		}
		}

}
