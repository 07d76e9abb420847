/*
 * Models a configuration node with type number 764. Its only structured content is an optional
 * TamperProtectionSettings child plus any number of ObsoleteItem records. During SAX parsing,
 * attributes arrive through initByAttributes and nested objects through placeSonObject. A DOM
 * element is taken in whole by importFromElement. Output goes either to a DOM Element via
 * exportToElement or to a byte stream via doSerialize, with the child written first, then the
 * obsolete records, then the node's own attributes or metadata. Freezing via setReadonly reaches
 * the child and every obsolete record.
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

public class TamperProcessSettings extends ConfigObject {


	private static final long serialVersionUID = 1L;

	public TamperProcessSettings(){
		this(true);
	}
	
	/**
	 * init() runs only when needInit is true. The 768 child group is added after it in both cases,
	 * so the getter never looks up a missing group.
	 */
	public TamperProcessSettings(boolean needInit){
		nameSpace = "schema";
		
		if (needInit)
			init();
		// 768: TamperProtectionSettings 子节点组, 0..1 个
		children.put(768, new ChildGroup(0, 1));
	}

	public String getObjectTypeName() {
		return "TamperProcessSettings";
	}

	

	
	
	
/*****************************children介绍************************************/
	public TamperProtectionSettings getOptTamperProtectionSettings(){
		// Since the group allows at most one member, index 0 is the only candidate. Null signals
		// that no child is set.
		ChildGroup childGroup = children.get(768);
		if (childGroup.size() > 0)
			return (TamperProtectionSettings)childGroup.get(0);
		else
			return null;
	}

	public void setOptTamperProtectionSettings(TamperProtectionSettings value){
		// The read-only guard throws an Error, not an exception. It therefore passes straight
		// through the RuntimeException and Exception handlers in placeSonObject.
		if (isReadonly())
			throw new java.lang.Error(
					"The schema object is got by readonly, can't be changed!");

		// Setting null clears the existing child; when none exists the call has no effect.
		if (value == null) {
			TamperProtectionSettings obj = getOptTamperProtectionSettings();
			if (obj != null)
				removeChild(obj);
		} else {
			setChild(value);
		}
	}

/*****************************ConfigObject必要实现的方法************************************/		

	/**
	 * 返回这个类对象的类型编号
	 */
	public int getObjectType() {
		return 764;
	}
	
	public void validate() throws ValidationException {
		
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException{
		// Obsolete records are checked first. Objects of any type other than the two handled here
		// are dropped without error.
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
		// XML解析针对child的分发
		if (sonObject instanceof TamperProtectionSettings) {
			try {
				setOptTamperProtectionSettings((TamperProtectionSettings)sonObject);
				setClean(false);
				return;
			}
			catch (RuntimeException e){
				throw new SAXException(e);
			}
			catch (Exception e){
				throw new SAXException(e);
			}
		}
	
	}

	/**
	 * 这个方法对应的是 <root>embedtext</root>中root的text部分的值 
	 */
	public void putTextContent(String tContent) throws SAXException {}	
			
	public void initByAttributes(Attributes attris) throws SAXException {
		try{
			readElement(attris);
		}
		catch (RuntimeException e){
			throw new SAXException(e);
		}
		catch (Exception e){
			throw new SAXException(e);
		}
	}	
	
	public void setReadonly() {
		super.setReadonly();

		// Freezing the child as well keeps the whole subtree unmodifiable.
		if (getOptTamperProtectionSettings()!=null) {
			getOptTamperProtectionSettings().setReadonly();
		}

		// 侧标清单也不可修改
		// 并且对list下的每一个ObsoleteItem可以无须递归
		for (int i=0; i<this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			o.setReadonly();
		}
	}
	
	public void checkIntegrity() throws SAXException {
	}


	public void importFromElement(Element element) throws ValidationException {
		// An element with any other name is rejected before any content is read.
		if (!"TamperProcessSettings".equals(element.getNodeName()))
			throw new ValidationException("TamperProcessSettings: can't import element("+element.getNodeName()+")!");
		
		ArrayList<Element> v = XMLHelper.getChildElementByName(element,"TamperProtectionSettings");
		// Extra TamperProtectionSettings elements beyond the first are ignored.
		if (v.size()>0){
			TamperProtectionSettings tamperProtectionSettingsObj = new TamperProtectionSettings(); 
			tamperProtectionSettingsObj.importFromElement(v.get(0));
			setOptTamperProtectionSettings(tamperProtectionSettingsObj);
		}
		
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,"ObsoleteItem");
		for (int i=0; i<obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			// A record without DeletedI is rejected. A present but non-numeric DeletedT, such as
			// "abc", fails Long.parseLong and becomes a ValidationException.
			if (deletedI==null)
				throw new ValidationException("TamperProcessSettings/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT!=null){
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				}
				catch (Exception ex){
					throw new ValidationException("TamperProcessSettings/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		
		// Own attributes are read last, and setClean(false) then flags the node as changed.
		readElement(element);
		setClean(false);
	}

	public Element exportToElement(Document doc) throws ValidationException {
		// 调用validate检查必要的节点的存在
		this.validate();

		Element element = doc.createElement("TamperProcessSettings");
		Vector<?> v = this.getChildren();
		for (int i=0; i<v.size(); i++){
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		
		// 处理对应备用清单的元素
		for (int i=0; i<this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is written as no attribute at all.
			if (o.getDeletedT()!=-1)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			
			element.appendChild(e);
		}
		// updateElement is applied after the child and obsolete-record elements are appended.
		updateElement(element);
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		// Delegates with appendMetadata false, so no Metadata element is produced.
		doSerialize(os_for_xml_generating, false);		
	}	

	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
			throws ValidationException {
		
		try {			
			validate();

			// The start tag is left open, without '>'. trim() removes the space after the last
			// attribute, so the stream holds something like <TamperProcessSettings
			// NameSpace="schema" _i="1" _t="2" _d="3" _v="4".
			StringBuffer strAttrs = new StringBuffer("<TamperProcessSettings ");
			// A null or blank namespace omits the NameSpace attribute.
			if (nameSpace!=null && nameSpace.trim().length()>0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");			
			
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			// closed decides the ending. It becomes true once '>' is written, and then
			// "</TamperProcessSettings>" is emitted instead of "/>".
			boolean closed = false;
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			if (cNum>0 || oNum>0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i=0; i<v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				
				// 处理对应备用清单的元素
				for (int i=0; i<this.getObsoleteItemCount(); i++) {
					ObsoleteItem o = this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}	
			}
			
			// Metadata, when requested and present, comes after all other content. It writes '>'
			// itself if no child or obsolete record did so.
			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata!=null){
    				if (!closed) {
    					os_for_xml_generating.write('>');
    					closed = true;
    				}
    				
    				StringBuffer metaStr = new StringBuffer("<Metadata ");
    				metaStr.append("ChechSum=\"").append(metadata.getChecksum()).append("\"");
    				if (metadata.getOwner()!=null)
    					metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
    
    				metaStr.append("/>");    				
    				os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
    			}		
			}
			
			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</TamperProcessSettings>".getBytes("UTF-8"));
		}
		catch (IOException e) {
			// The IOException is reduced to its message inside a ValidationException.
			throw new ValidationException(e.getMessage());
		}
	}


	
}
