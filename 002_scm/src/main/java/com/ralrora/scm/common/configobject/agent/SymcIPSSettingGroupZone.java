/*
 * Collects any number of SymcIPSSettingGroup and SymcPEPSettingGroup objects in the agent
 * namespace, keeping each kind in its own ChildGroup slot. Typed add, get, count, set and remove
 * methods wrap the base class's shared addChild, setChild and removeChild, and the add and set
 * methods refuse changes once the zone is read-only. The zone has no attributes, no text and no
 * validation rules of its own, so an empty zone is valid. Parsing feeds children in through
 * placeSonObject or importFromElement, and output walks getChildren.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class SymcIPSSettingGroupZone extends AbstractSchema{
	private static final long serialVersionUID = 0x01;
	public SymcIPSSettingGroupZone() {
	    nameSpace = "agent";
	    
		// The IPS slot is keyed 327995, the value SymcIPSSettingGroup.getObjectType returns, and
		// the PEP slot uses 327999. Both are created with 0 and Integer.MAX_VALUE, unlike the 1
		// and 1 that SymcIPSSettingGroup uses for its required children.
		children.put(327995, new ChildGroup(0, Integer.MAX_VALUE));
		children.put(327999, new ChildGroup(0, Integer.MAX_VALUE));
	}//SymcIPSSettingGroupZone
	
	public String getObjectTypeName() {
		return "SymcIPSSettingGroupZone";
	}//getObjectTypeName
	
	public void addSymcIPSSettingGroup(com.ralrora.scm.common.configobject.agent.SymcIPSSettingGroup value) {
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(value);
	}//addSymcIPSSettingGroup
	
	public void addSymcIPSSettingGroup(int index, com.ralrora.scm.common.configobject.agent.SymcIPSSettingGroup value) {
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index, value);
	}//addSymcIPSSettingGroup
	
	/**
	 * Copies the slot into a new Vector on each call. Adding to or removing from the returned
	 * Vector does not change the zone, although the group objects themselves are shared.
	 */
	public java.util.Vector<com.ralrora.scm.common.configobject.agent.SymcIPSSettingGroup> getSymcIPSSettingGroup() {
		java.util.Vector<com.ralrora.scm.common.configobject.agent.SymcIPSSettingGroup> v = new java.util.Vector<com.ralrora.scm.common.configobject.agent.SymcIPSSettingGroup>();
		com.ralrora.scm.common.configobject.ChildGroup childGroup = children.get(327995);
		for (Transportable child : childGroup) {
			v.add((com.ralrora.scm.common.configobject.agent.SymcIPSSettingGroup)child);
		}
		return v;
	}//getSymcIPSSettingGroup
	
	/**
	 * Reads the size straight from the slot; setReadonly uses this count to bound its loop.
	 */
	public int getSymcIPSSettingGroupCount() {
		com.ralrora.scm.common.configobject.ChildGroup childGroup = children.get(327995);
		return childGroup.size();
	}//getSymcIPSSettingGroupCount
	
	/**
	 * Indexes into the IPS slot only, so index 0 is the first IPS group even when PEP groups
	 * exist. The cast relies on slot 327995 holding only SymcIPSSettingGroup objects.
	 */
	public com.ralrora.scm.common.configobject.agent.SymcIPSSettingGroup getSymcIPSSettingGroup(int index) {
		com.ralrora.scm.common.configobject.ChildGroup childGroup = children.get(327995);
		return (com.ralrora.scm.common.configobject.agent.SymcIPSSettingGroup)childGroup.get(index);
	}//getSymcIPSSettingGroup
	
	public void setSymcIPSSettingGroup(int index, com.ralrora.scm.common.configobject.agent.SymcIPSSettingGroup value) {
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setChild(index, value);
	}//setSymcIPSSettingGroup
	
	public void removeSymcIPSSettingGroup(com.ralrora.scm.common.configobject.agent.SymcIPSSettingGroup value){
		removeChild(value);
	}//removeSymcIPSSettingGroup
	
	public void addSymcPEPSettingGroup(com.ralrora.scm.common.configobject.agent.SymcPEPSettingGroup value) {
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(value);
	}//addSymcPEPSettingGroup
	
	public void addSymcPEPSettingGroup(int index, com.ralrora.scm.common.configobject.agent.SymcPEPSettingGroup value) {
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index, value);
	}//addSymcPEPSettingGroup
	
	/**
	 * Same copying behaviour as the IPS getter, but reading slot 327999.
	 */
	public java.util.Vector<com.ralrora.scm.common.configobject.agent.SymcPEPSettingGroup> getSymcPEPSettingGroup() {
		java.util.Vector<com.ralrora.scm.common.configobject.agent.SymcPEPSettingGroup> v = new java.util.Vector<com.ralrora.scm.common.configobject.agent.SymcPEPSettingGroup>();
		com.ralrora.scm.common.configobject.ChildGroup childGroup = children.get(327999);
		for (Transportable child : childGroup) {
			v.add((com.ralrora.scm.common.configobject.agent.SymcPEPSettingGroup)child);
		}
		return v;
	}//getSymcPEPSettingGroup
	
	public int getSymcPEPSettingGroupCount() {
		com.ralrora.scm.common.configobject.ChildGroup childGroup = children.get(327999);
		return childGroup.size();
	}//getSymcPEPSettingGroupCount
	
	public com.ralrora.scm.common.configobject.agent.SymcPEPSettingGroup getSymcPEPSettingGroup(int index) {
		com.ralrora.scm.common.configobject.ChildGroup childGroup = children.get(327999);
		return (com.ralrora.scm.common.configobject.agent.SymcPEPSettingGroup)childGroup.get(index);
	}//getSymcPEPSettingGroup
	
	public void setSymcPEPSettingGroup(int index, com.ralrora.scm.common.configobject.agent.SymcPEPSettingGroup value) {
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setChild(index, value);
	}//setSymcPEPSettingGroup
	
	public void removeSymcPEPSettingGroup(com.ralrora.scm.common.configobject.agent.SymcPEPSettingGroup value){
		removeChild(value);
	}//removeSymcPEPSettingGroup
	
	public int getObjectType() {
		return 327989;
	}//getObjectType
	
	/**
	 * No rules apply here, so a zone with zero groups of either kind passes. Children are checked
	 * only when their own export or serialization runs.
	 */
	public void validate() throws com.ralrora.scm.common.configobject.ValidationException {
		
	}//validate
	
	/**
	 * Routes each parsed child to the matching add method by its runtime type, and drops any other
	 * type without error. Failures other than the read-only Error are rethrown as SAXException.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws org.xml.sax.SAXException {
		if (sonObject instanceof com.ralrora.scm.common.configobject.agent.SymcIPSSettingGroup) {
			try{
				addSymcIPSSettingGroup((com.ralrora.scm.common.configobject.agent.SymcIPSSettingGroup)sonObject);
			} catch (java.lang.RuntimeException e) {
				throw new SAXException(e);
			}catch (java.lang.Exception e) {
				throw new org.xml.sax.SAXException(e);
			}
		} else if (sonObject instanceof com.ralrora.scm.common.configobject.agent.SymcPEPSettingGroup) {
			try{
				addSymcPEPSettingGroup((com.ralrora.scm.common.configobject.agent.SymcPEPSettingGroup)sonObject);
			} catch (java.lang.RuntimeException e) {
				throw new SAXException(e);
			}catch (java.lang.Exception e) {
				throw new org.xml.sax.SAXException(e);
			}
		}
	}//placeSonObject
	public void putTextContent(String tContent) throws org.xml.sax.SAXException {
		
	}//putTextContent
	public void initByAttributes(org.xml.sax.Attributes attris) throws org.xml.sax.SAXException {
		
	}//initByAttributes
	/**
	 * Locks the zone first, then every IPS group and every PEP group, so no nested setting group
	 * stays writable.
	 */
	public void setReadonly() {
		super.setReadonly();
		int objCnt = getSymcIPSSettingGroupCount();
		for(int i=0;i<objCnt;i++){
			getSymcIPSSettingGroup(i).setReadonly();
		}//for i
		objCnt = getSymcPEPSettingGroupCount();
		for(int i=0;i<objCnt;i++){
			getSymcPEPSettingGroup(i).setReadonly();
		}//for i
	}//setReadonly
	public void checkIntegrity() throws org.xml.sax.SAXException {
			
	}//checkIntegrity	

	public void importFromElement(Element element) throws ValidationException{
		// An element with a different name is rejected before any child is read.
		if (!"SymcIPSSettingGroupZone".equals(element.getNodeName())){
			throw new ValidationException("SymcIPSSettingGroupZone: can't import element("+element.getNodeName()+")!");
		}
		java.util.ArrayList<Element> v = null;
		// All IPS groups are imported before any PEP group, so the slots fill in that order
		// however the two kinds interleave in the source. A failing child stops the import, and
		// the children already added remain.
		v = XMLHelper.getChildElementByName(element,"SymcIPSSettingGroup");
		for (int i=0;i<v.size();i++){
			SymcIPSSettingGroup symcIPSSettingGroupObj = new SymcIPSSettingGroup();
			symcIPSSettingGroupObj.importFromElement(v.get(i));
			addSymcIPSSettingGroup(symcIPSSettingGroupObj);
		}//for i
		v = XMLHelper.getChildElementByName(element,"SymcPEPSettingGroup");
		for (int i=0;i<v.size();i++){
			SymcPEPSettingGroup symcPEPSettingGroupObj = new SymcPEPSettingGroup();
			symcPEPSettingGroupObj.importFromElement(v.get(i));
			addSymcPEPSettingGroup(symcPEPSettingGroupObj);
		}//for i
	}//importFromElement
	
	/**
	 * Only the zone's own element is created here; each child builds its own subtree, which is
	 * appended in the order getChildren returns.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = null;
	
		element=doc.createElement("SymcIPSSettingGroupZone");
		java.util.Vector<?> v = getChildren();
		
		Transportable t = null;
		for (int i=0;i<v.size();i++){
			t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}//exportToElement
	public void doSerialize(OutputStream os_for_xml_generating)  throws ValidationException{
		try{
			validate();
			// With the default namespace and no children, the output is just
			// <SymcIPSSettingGroupZone NameSpace="agent"/>. With children, the tag is closed by >
			// and each child streams its own XML before </SymcIPSSettingGroupZone>.
			StringBuffer strAttrs = new StringBuffer("<SymcIPSSettingGroupZone ");
			boolean closed = false;
			if(this.nameSpace != null && this.nameSpace.trim().length()>0){
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}//nameSpace
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			//写子节点
			java.util.Vector<?> v = getChildren();
			int cNum = v.size();
			if (cNum>0){
				os_for_xml_generating.write('>');
				closed = true;
				for (int i=0;i<v.size();i++){
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}//for
			}
			if (!closed){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}else{
				os_for_xml_generating.write("</SymcIPSSettingGroupZone>".getBytes("UTF-8"));
			}//if
		}catch(IOException ie){
			// The IOException becomes a ValidationException that carries only its message.
			throw new ValidationException(ie.getMessage());
		}
	}//doSerialize	
	
} // End of SymcIPSSettingGroupZone
