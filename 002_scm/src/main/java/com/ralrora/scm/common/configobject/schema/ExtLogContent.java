/*
 * Holds the ExtLogContent configuration node: an optional Enable flag, an ordered list of
 * ExtLogContentEntity children and a list of obsolete items. It is filled in one of two ways. A
 * SAX parser calls initByAttributes for the tag's attributes and then placeSonObject for each
 * parsed child. Alternatively, importFromElement walks a DOM element. It is written out either as
 * a DOM element through exportToElement or as raw UTF-8 XML through doSerialize, with Enable
 * stored as "1" or "0". Once setReadonly has run, the checked mutators throw Error, and the flag
 * is pushed down to children and obsolete items.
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

public class ExtLogContent extends ConfigObject { 
	
	private static final long serialVersionUID = 1L;

	/**
	 * Tri-state flag: null means the Enable attribute was absent, and both export paths then leave
	 * it out. getDefEnable reports TRUE as the default, but nothing here substitutes that default
	 * into enable.
	 */
	private Boolean enable;
	
	public ExtLogContent(){
		this(true);
	}
	
	/**
	 * The entity child group under key 78 is registered whatever initOption is. The entity getters
	 * fetch that group and call size() and get() on it directly. Key 78 is the same value
	 * ExtLogContentEntity.getObjectType() returns.
	 */
	public ExtLogContent(boolean initOption){
		nameSpace = "schema";
		if(initOption) init();
		children.put(new Integer(78), new ChildGroup(0,Integer.MAX_VALUE));
	}
	
	public String getObjectTypeName(){
		return "ExtLogContent";
	}
	
	public Boolean getDefEnable() {
		return Boolean.TRUE;
	}
	
	public Boolean getOptEnable() {
		return enable;
	}
	
	public void setOptEnable(Boolean value) {
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!"); 
		setDirty();
		enable = value;
	}
	

	public void addExtLogContentEntity(ExtLogContentEntity value) {
		// Setters throw Error rather than an exception when read-only. The RuntimeException and
		// Exception catch blocks in placeSonObject therefore do not wrap it.
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!"); 
		addChild(value);
	}
	
	public void addExtLogContentEntity(int index,ExtLogContentEntity value) {
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!"); 
		addChild(index,value);
	}
	
	/**
	 * Builds a fresh Vector on every call by copying the group in index order. Adding to or
	 * removing from the returned Vector does not change this object's children.
	 */
	public Vector<ExtLogContentEntity> getExtLogContentEntity() {
		Vector<ExtLogContentEntity> v = new Vector<ExtLogContentEntity>();
		@SuppressWarnings("rawtypes")
		ChildGroup childGroup = children.get(new Integer(78));
		for(int i=0; i<childGroup.size(); i++)
			v.add((ExtLogContentEntity)childGroup.get(i));
		return v;
	}
	
	public int getExtLogContentEntityCount(){
		@SuppressWarnings("rawtypes")
		ChildGroup childGroup = children.get(new Integer(78));
		return childGroup.size();
	}
	
	public ExtLogContentEntity getExtLogContentEntity(int index){
		@SuppressWarnings("rawtypes")
		ChildGroup childGroup = children.get(new Integer(78));
		return (ExtLogContentEntity)childGroup.get(index);
	}
	
	public void setExtLogContentEntity(int index,ExtLogContentEntity value) {
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!"); 
		setChild(index,value);
	}
	
	public void removeExtLogContentEntity(ExtLogContentEntity value) {
		removeChild(value);
	}
	
	public int getObjectType() {
		return 77;
	}
	
	public void validate( ) throws ValidationException {
	}
	
	/**
	 * SAX callback for each finished child element. ObsoleteItem and ExtLogContentEntity are
	 * attached and mark the object not clean; any other type is ignored without error. A failure
	 * while adding an entity is rethrown as SAXException so the parser stops.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if(sonObject instanceof ObsoleteItem){
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
		}
		else if(sonObject instanceof ExtLogContentEntity){
			try{
				addExtLogContentEntity((ExtLogContentEntity)sonObject);
				setClean(false);
			}
			catch(RuntimeException re){
				throw new SAXException(re);
			}
			catch(Exception e){
				throw new SAXException(e);
			}
		}
	}

	public void putTextContent(String tContent) throws SAXException {
	}
	
	/**
	 * Any Enable value other than exactly "1" becomes FALSE, so "true" and "0" both give FALSE. An
	 * absent attribute leaves enable unchanged. readElement receives the same attributes
	 * afterwards.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try{
			String value = attris.getValue("Enable");
			if( value != null ){
				enable = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
			}
			
			readElement(attris);
		}
		catch(RuntimeException re){
			throw new SAXException(re);
		}
		catch(Exception e){
			throw new SAXException(e);
		}
	}

	/**
	 * Pushes the read-only flag down to every entity child and obsolete item. Entity children then
	 * also throw from their own setters.
	 */
	public void setReadonly(){
		super.setReadonly();
		int objCnt = getExtLogContentEntityCount();
		for(int i = 0; i < objCnt; i ++){
			getExtLogContentEntity(i).setReadonly();
		}
		
		for(int i = 0; i < getObsoleteItemCount(); i ++){
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {
	}
	
	/**
	 * Rejects an element whose tag name is not ExtLogContent. Entities are imported before
	 * obsolete items. Each ObsoleteItem needs DeletedI, and a DeletedT that Long.parseLong cannot
	 * read, such as "12a", aborts the import with ValidationException. Children added before that
	 * failure stay attached.
	 */
	public void importFromElement(Element element) throws ValidationException{
		if(! "ExtLogContent".equals(element.getNodeName()) ) 
			throw new ValidationException("ExtLogContent: can't import element("+ element.getNodeName() +")!");
		String value = XMLHelper.getAttribute(element,"Enable");
		if( value != null ){
			enable = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
		}
		ArrayList<Element> v;
		v = XMLHelper.getChildElementByName(element,"ExtLogContentEntity");
		for(int i=0; i<v.size(); i++)
		{
			ExtLogContentEntity extLogContentEntityObj = new ExtLogContentEntity();
			extLogContentEntityObj.importFromElement(v.get(i));
			addExtLogContentEntity(extLogContentEntityObj);
		}

		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,"ObsoleteItem");

		for(int i=0; i<obsoleteItems.size(); i++){
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e,"DeletedI");
			if(deletedI == null) throw new ValidationException("ExtLogContent/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e,"DeletedT");
			if(deletedT != null){
				try{
					obItem.setDeletedT( Long.parseLong(deletedT) );
				}
				catch(Exception ex){
					throw new ValidationException("ExtLogContent/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		
		readElement(element);

		setClean(false);
	}
	
	/**
	 * Children are exported in getChildren order, followed by the obsolete items. A DeletedT of -1
	 * is left out of the ObsoleteItem element.
	 */
	public Element exportToElement(Document doc) throws ValidationException{
		validate();
		Element element = doc.createElement("ExtLogContent");
		if(enable != null) element.setAttribute("Enable",enable.booleanValue()? "1": "0");
		
		Vector<?> v = getChildren();
		for(int i=0; i<v.size(); i++){
			Transportable t = (Transportable)(v.get(i));
			element.appendChild(t.exportToElement(doc));
		}
		
		for(int i = 0; i < getObsoleteItemCount(); i ++){
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			if(o.getDeletedT() != -1){
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}

		updateElement(element);
		
		return element;
	}
	
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating,false);
	}
	
	/**
	 * Writes XML bytes directly instead of building a DOM. Each attribute is appended with a
	 * trailing space, which trim() removes before writing. The start tag stays open until it is
	 * known whether content follows. With no children, obsolete items or metadata it ends as "/>",
	 * for example <ExtLogContent Enable="1" NameSpace="schema" _i=".." _t=".." _d=".." _v=".."/>.
	 * Otherwise '>' is written, then the content, then an explicit end tag.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try{
			validate();
	
			StringBuffer strAttrs = new StringBuffer("<ExtLogContent ");	
			if(enable != null) strAttrs.append("Enable=").append(enable.booleanValue()? "\"1\" " : "\"0\" ");
			if(nameSpace != null && nameSpace.trim().length() > 0){ strAttrs.append("NameSpace=\"").append(nameSpace).append("\" "); }
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			boolean closed = false;
			
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			
			// The closed flag records that '>' has been written. This keeps the metadata step from
			// writing it a second time and chooses the end tag form below.
			if(cNum > 0 || oNum > 0){
				os_for_xml_generating.write('>');
				closed = true;
				
				for(int i=0; i<v.size(); i++){
					Transportable t = (Transportable)(v.get(i));
					t.doSerialize(os_for_xml_generating);
				}
				
				for(int i=0; i< getObsoleteItemCount(); i ++){
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			
			// Metadata goes last inside the element, after children and obsolete items. If nothing
			// else has opened the start tag, this step writes the '>' itself.
			if(appendMetadata){
				MetadataAttributes metadata = getMetadataAttributes();
				if(metadata != null){
					if(! closed){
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
			
			if(! closed){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else{
				os_for_xml_generating.write("</ExtLogContent>".getBytes("UTF-8"));
			}	
		}
		catch(IOException e){
			throw new ValidationException(e.getMessage());
		}
	}
}
