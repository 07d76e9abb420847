/*
 * Holds a list of SwitchGroup objects plus obsolete items, with no attributes of its own. Groups
 * enter through the add methods, through placeSonObject during a SAX-style parse, or through
 * importFromElement, which builds and fully imports each SwitchGroup before adding it. Output
 * mirrors SwitchGroup: exportToElement builds a DOM element and doSerialize streams UTF-8 XML, and
 * both hand each group to that group's own export. setReadonly freezes the tree and then each
 * group.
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

public class SwitchGroupTree extends ConfigObject{
	private static final long serialVersionUID = 1L;
	
	public SwitchGroupTree(){
		this(true);
	}
	/**
	 * The only child group is keyed 530, the value SwitchGroup.getObjectType returns, and every
	 * accessor below reads that one group.
	 */
	public SwitchGroupTree(boolean needInit){
		this.nameSpace="schema";
		if(needInit){
			init();
		}
		/*SwitchGroup children, keyed by their object type*/
		this.children.put(530,new ChildGroup(0, Integer.MAX_VALUE));
	}
	@Override
	public String getObjectTypeName() {
		return "SwitchGroupTree";
	}

	public void addSwitchGroup(SwitchGroup value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.addChild(value);
	}
	public void addSwitchGroup(int index,SwitchGroup value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.addChild(index,value);
	}
	/**
	 * Copies the group into a new Vector on each call, so adding to or removing from the result
	 * does not change the tree; use the add, set and remove methods instead. The SwitchGroup
	 * objects themselves are shared, not copied.
	 */
	public Vector<SwitchGroup> getSwitchGroup(){
		Vector<SwitchGroup> v = new Vector<SwitchGroup>();
		for(Transportable child:this.children.get(530)){
			v.add((SwitchGroup)child);
		}
		return v;
	}
	public int getSwitchGroupCount(){
		ChildGroup childGroup = this.children.get(530);
		return childGroup.size();
	}
	public SwitchGroup getSwitchGroup(int index){
		ChildGroup childGroup = this.children.get(530);
		return (SwitchGroup)childGroup.get(index);
	}
	public void setSwitchGroup(int index, SwitchGroup value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setChild(index,value);
	}
	public void removeSwitchGroup(SwitchGroup value){
		this.removeChild(value);
	}
	public int getObjectType() {
		return 529;
	}
	/**
	 * The tree has no attributes or required children, so its own check always passes; each group
	 * still validates itself when it is exported or serialized.
	 */
	public void validate() throws ValidationException {
	}
	/**
	 * Accepts only ObsoleteItem and SwitchGroup, and any other nested object is ignored. The
	 * readonly Error from addSwitchGroup is not caught by the Exception handlers.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if(sonObject instanceof ObsoleteItem){
			this.addObsoleteItem((ObsoleteItem)sonObject);
			this.setClean(false);
			return;
			
		}
		else if(sonObject instanceof SwitchGroup){
			try{
				this.addSwitchGroup((SwitchGroup)sonObject);
				this.setClean(false);
				return;
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
		}
	}
	public void putTextContent(String tContent) throws SAXException {

	}
	/**
	 * The tree has no attributes to read, so only the inherited readElement runs.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try{
			readElement(attris);
		}catch(RuntimeException e){
			throw new SAXException(e);
		}catch(Exception e){
			throw new SAXException(e);
		}
	}
	/**
	 * Freezes the tree, then calls setReadonly on each SwitchGroup, which in turn freezes that
	 * group's children and obsolete items.
	 */
	public void setReadonly() {
		super.setReadonly();
		int objCnt = this.getSwitchGroupCount();
		for(int i=0;i<objCnt;i++){
			this.getSwitchGroup(i).setReadonly();
		}
		for(int i=0;i<this.getObsoleteItemCount();i++){
			ObsoleteItem o = this.getObsoleteItem(i);
			o.setReadonly();
		}
	}
	/**
	 * There is nothing to check: the single child group is registered in the constructor and may
	 * be empty.
	 */
	public void checkIntegrity() throws SAXException {
	}
	/**
	 * Accepts zero or more SwitchGroup elements, and each must import cleanly. The first failing
	 * group aborts the import with the groups before it already added; a failure on the third, for
	 * example, leaves two added.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if(!"SwitchGroupTree".equals(element.getNodeName())){
			throw new ValidationException("SwitchGroupTree: can't import element("+element.getNodeName()+")!");
		}
		ArrayList<Element> v=XMLHelper.getChildElementByName(element,"SwitchGroup");
		for(int i=0;i<v.size();i++){
			SwitchGroup switchGroupObj= new SwitchGroup();
			switchGroupObj.importFromElement(v.get(i));
			this.addSwitchGroup(switchGroupObj);
		}
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,"ObsoleteItem");
		for(int i=0;i<obsoleteItems.size();i++){
			Element e=obsoleteItems.get(i);      	
			String deletedI=XMLHelper.getAttribute(e,"DeletedI");
			if(deletedI==null){
				throw new ValidationException("SwitchGroupTree/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem=new ObsoleteItem(deletedI);
			String deletedT=XMLHelper.getAttribute(e,"DeletedT");
			if(deletedT!=null){
				try{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}catch(Exception ex){
					throw new ValidationException("SwitchGroupTree/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}		
		this.readElement(element);
		this.setClean(false);
	}
	public Element exportToElement(Document doc) throws ValidationException {
		this.validate();
		Element element = doc.createElement("SwitchGroupTree");
		/*sub-objects*/
		Vector<?> v = this.getChildren();
		for(int i=0;i<v.size();i++){
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for(int i=0;i<this.getObsoleteItemCount();i++){
			ObsoleteItem o = this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI",o.getDeletedI());
			if(o.getDeletedT()!=-1)
				e.setAttribute("DeletedT",String.valueOf(o.getDeletedT()));            	
			element.appendChild(e);
		}
		this.updateElement(element);
		return element;
	}	
	/*utils*/
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating,false);
	}
	/**
	 * Uses the same layout as SwitchGroup.doSerialize but has no attributes of its own. An empty
	 * tree without metadata writes a self-closing SwitchGroupTree tag carrying only NameSpace and
	 * the four underscore values.
	 */
	public void doSerialize(OutputStream os_for_xml_generating,boolean appendMetadata) throws ValidationException {
		try {
			validate();
			StringBuffer strAttrs=new StringBuffer("<SwitchGroupTree ");
			if(this.nameSpace!=null && nameSpace.trim().length()>0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed=false;

			Vector<?> v = this.getChildren();
			
			int cNum=v.size();
			int oNum=this.getObsoleteItemCount();
			if(cNum>0 || oNum>0){
				os_for_xml_generating.write('>');
				closed=true;
				for(int i=0;i<v.size();i++){
					Transportable t = (Transportable)v.get(i);
					// Each SwitchGroup validates itself here, so one incomplete group throws after
					// part of the output has already been written.
					t.doSerialize(os_for_xml_generating);
				}
				for(int i=0;i<this.getObsoleteItemCount();i++){
					ObsoleteItem o = this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}	
			}
			if(appendMetadata){
				MetadataAttributes metadata = this.getMetadataAttributes();
				if(metadata!=null){
					if(!closed){
						os_for_xml_generating.write('>');
						closed=true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner()!=null){
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}				
			}
			if(!closed){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
				return;
			}	
			os_for_xml_generating.write("</SwitchGroupTree>".getBytes("UTF-8"));
		} catch (IOException e) {
				throw new ValidationException(e.getMessage());
		}
	}
}
