/*
 * Holds one named setting group in the agent namespace. It has a required Name attribute plus
 * exactly one SymcIPSDescriptiveName child and one SymcIPSExceptionList child, each kept in its
 * own ChildGroup slot that the constructor registers. An object is filled in one of two ways: by a
 * SAX-style parse, where initByAttributes reads Name, placeSonObject stores each parsed child and
 * checkIntegrity confirms both slots exist; or by importFromElement from a DOM element. validate
 * enforces the same three requirements, and exportToElement and doSerialize call it before writing
 * anything. After setReadonly runs, each setter throws an Error, and the read-only flag is pushed
 * down to both children.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.OutputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SymcIPSSettingGroup extends AbstractSchema{
	private static final long serialVersionUID = 0x01;
	public SymcIPSSettingGroup() {
	    nameSpace = "agent";
	    
		// Slot keys are object-type codes. The descriptive-name getter and setter use key 327996
		// and the exception-list pair uses 327997, in the same way SymcIPSSettingGroupZone keys
		// its slot for this class by 327995, the value getObjectType returns below.
		children.put(327996, new ChildGroup(1, 1));
		children.put(327997, new ChildGroup(1, 1));
	}//SymcIPSSettingGroup
	
	public String getObjectTypeName() {
		return "SymcIPSSettingGroup";
	}//getObjectTypeName
	
	/**
	 * Value of the required Name attribute. It stays null until setName, initByAttributes or
	 * importFromElement sets it, and validate rejects the object while it is null.
	 */
	private String name;
	public String getName() {
		return name;
	}//getName
	public void setName(String value) {
		// The read-only guard throws java.lang.Error rather than an Exception, so callers that
		// catch Exception do not intercept it.
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		name = value;
	}//setName
	
	/**
	 * Returns the first entry of slot 327996, or null when that slot is empty. The cast assumes
	 * only SymcIPSDescriptiveName objects are stored there.
	 */
	public com.ralrora.scm.common.configobject.agent.SymcIPSDescriptiveName getSymcIPSDescriptiveName() {
		com.ralrora.scm.common.configobject.ChildGroup childGroup = children.get(327996);
		if (childGroup.size()>0){
			return (com.ralrora.scm.common.configobject.agent.SymcIPSDescriptiveName)childGroup.get(0);
		}else{
			return null;
		}
	}//getSymcIPSDescriptiveName
	public void setSymcIPSDescriptiveName(com.ralrora.scm.common.configobject.agent.SymcIPSDescriptiveName value) {
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// Passing null clears the slot by removing the current child, if there is one. A non-null
		// value is handed to setChild.
		if(value == null){
			com.ralrora.scm.common.configobject.agent.SymcIPSDescriptiveName obj = getSymcIPSDescriptiveName();
			if(obj != null){
				removeChild(obj);
			}
		}else{
			setChild(value);
		}
	}//setSymcIPSDescriptiveName
	
	public com.ralrora.scm.common.configobject.agent.SymcIPSExceptionList getSymcIPSExceptionList() {
		com.ralrora.scm.common.configobject.ChildGroup childGroup = children.get(327997);
		if (childGroup.size()>0){
			return (com.ralrora.scm.common.configobject.agent.SymcIPSExceptionList)childGroup.get(0);
		}else{
			return null;
		}
	}//getSymcIPSExceptionList
	public void setSymcIPSExceptionList(com.ralrora.scm.common.configobject.agent.SymcIPSExceptionList value) {
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if(value == null){
			com.ralrora.scm.common.configobject.agent.SymcIPSExceptionList obj = getSymcIPSExceptionList();
			if(obj != null){
				removeChild(obj);
			}
		}else{
			setChild(value);
		}
	}//setSymcIPSExceptionList
	
	public int getObjectType() {
		return 327995;
	}//getObjectType
	
	/**
	 * Checks run in a fixed order with Name first, so an object missing everything reports only
	 * the Name error. Each check throws on the first missing item.
	 */
	public void validate() throws com.ralrora.scm.common.configobject.ValidationException {
		if (name == null) {
			throw new com.ralrora.scm.common.configobject.ValidationException("SymcIPSSettingGroup/Name: attribute is required!");
		}
		if (getSymcIPSDescriptiveName() == null) {
			throw new com.ralrora.scm.common.configobject.ValidationException("SymcIPSSettingGroup/SymcIPSDescriptiveName: attribute is required!");
		}
		if (getSymcIPSExceptionList() == null) {
			throw new com.ralrora.scm.common.configobject.ValidationException("SymcIPSSettingGroup/SymcIPSExceptionList: attribute is required!");
		}
	}//validate
	
	/**
	 * Called with each fully parsed child during SAX parsing. Setter failures are wrapped in
	 * SAXException so the parser can report them, and objects of any other type are silently
	 * ignored. The read-only Error is caught by neither clause, so it propagates unwrapped.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws org.xml.sax.SAXException {
		if (sonObject instanceof com.ralrora.scm.common.configobject.agent.SymcIPSDescriptiveName) {
			try {
				setSymcIPSDescriptiveName((com.ralrora.scm.common.configobject.agent.SymcIPSDescriptiveName)sonObject);
			} catch (java.lang.RuntimeException re) {
				throw new org.xml.sax.SAXException(re);
			}catch (java.lang.Exception e) {
				throw new org.xml.sax.SAXException(e);
			}
		} else if (sonObject instanceof com.ralrora.scm.common.configobject.agent.SymcIPSExceptionList) {
			try {
				setSymcIPSExceptionList((com.ralrora.scm.common.configobject.agent.SymcIPSExceptionList)sonObject);
			} catch (java.lang.RuntimeException re) {
				throw new org.xml.sax.SAXException(re);
			}catch (java.lang.Exception e) {
				throw new org.xml.sax.SAXException(e);
			}
		}
	}//placeSonObject
	/**
	 * Text inside this element is discarded, because the group carries data only in its attribute
	 * and its child elements.
	 */
	public void putTextContent(String tContent) throws org.xml.sax.SAXException {
		
	}//putTextContent
	/**
	 * A missing Name raises a ValidationException, which the generic catch below turns into a
	 * SAXException, so parsing stops at this element.
	 */
	public void initByAttributes(org.xml.sax.Attributes attris) throws org.xml.sax.SAXException {
		try{
			String value = null;
			value = attris.getValue("Name");
			if (value == null){
				throw new ValidationException("SymcIPSSettingGroup/Name: attribute is required!");
			}
			name=value;
		} catch (java.lang.RuntimeException re) {
			throw new org.xml.sax.SAXException(re);
		}catch (java.lang.Exception e) {
			throw new org.xml.sax.SAXException(e);
		}
	}//initByAttributes
	/**
	 * super.setReadonly runs first so this object is locked before its children. Each child is
	 * locked only if present, so a group missing a child still becomes read-only without a
	 * NullPointerException.
	 */
	public void setReadonly() {
		super.setReadonly();
	    if(getSymcIPSDescriptiveName() != null){
		   getSymcIPSDescriptiveName().setReadonly();
		}
	    if(getSymcIPSExceptionList() != null){
		   getSymcIPSExceptionList().setReadonly();
		}	 
	}//setReadonly
	/**
	 * Only proves that both slots exist in the children map: if get returns null, the size call
	 * throws, and that Throwable becomes a SAXException naming the element. It does not check how
	 * many entries each slot holds.
	 */
	public void checkIntegrity() throws org.xml.sax.SAXException {
		com.ralrora.scm.common.configobject.ChildGroup childGroup = null;
		try{
			childGroup = children.get(327996);
			childGroup.size();
		}catch(java.lang.Throwable t){
			throw new org.xml.sax.SAXException("SymcIPSSettingGroup: can't import element == SymcIPSDescriptiveName!");
		}
		try{
			childGroup = children.get(327997);
			childGroup.size();
		}catch(java.lang.Throwable t){
			throw new org.xml.sax.SAXException("SymcIPSSettingGroup: can't import element == SymcIPSExceptionList!");
		}		
	}//checkIntegrity	

	/**
	 * Reads Name first, then the descriptive name, then the exception list, and stops at the first
	 * problem. Anything set before a later failure stays in place.
	 */
	public void importFromElement(Element element) throws ValidationException{
		if (!"SymcIPSSettingGroup".equals(element.getNodeName())){
			throw new ValidationException("SymcIPSSettingGroup: can't import element("+element.getNodeName()+")!");
		}
		String value = null;
		
		value = XMLHelper.getAttribute(element,"Name");
		if (value == null) {
			throw new ValidationException("SymcIPSSettingGroup/Name: attribute is required!");
		}else{
			name = value;
		}
		java.util.ArrayList<Element> v = null;
		
		v = XMLHelper.getChildElementByName(element,"SymcIPSDescriptiveName");
		// Exactly one matching child element is required, so zero matches or, for example, two
		// SymcIPSDescriptiveName elements both throw.
		if (v.size() != 1) {
			throw new ValidationException("SymcIPSSettingGroup/SymcIPSDescriptiveName: element is require!");
		}else{
			SymcIPSDescriptiveName symcIPSDescriptiveNameObj = new SymcIPSDescriptiveName();
			symcIPSDescriptiveNameObj.importFromElement(v.get(0));
			setSymcIPSDescriptiveName(symcIPSDescriptiveNameObj);
		}
		v = XMLHelper.getChildElementByName(element,"SymcIPSExceptionList");
		if (v.size() != 1) {
			throw new ValidationException("SymcIPSSettingGroup/SymcIPSExceptionList: element is require!");
		}else{
			SymcIPSExceptionList symcIPSExceptionListObj = new SymcIPSExceptionList();
			symcIPSExceptionListObj.importFromElement(v.get(0));
			setSymcIPSExceptionList(symcIPSExceptionListObj);
		}
		
		
	}//importFromElement
	
	/**
	 * validate runs before any element is created, so an incomplete group fails without touching
	 * doc.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = null;
	
		element=doc.createElement("SymcIPSSettingGroup");
		if (name != null) {
			element.setAttribute("Name",name);
		}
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
			// Each attribute is appended with a trailing space and the string is trimmed before
			// writing. A group named g1 therefore starts as <SymcIPSSettingGroup Name="g1"
			// NameSpace="agent", followed either by > plus the children and a closing tag, or by
			// /> when getChildren is empty.
			StringBuffer strAttrs = new StringBuffer("<SymcIPSSettingGroup ");
			boolean closed = false;
			if (name != null) {
				// Name passes through checkXMLContent before it is quoted, while NameSpace below
				// is written as is.
				strAttrs.append("Name=\"").append(AbstractSchema.checkXMLContent(name)).append("\" ");
			}//name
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
				os_for_xml_generating.write("</SymcIPSSettingGroup>".getBytes("UTF-8"));
			}//if
		}catch(java.io.IOException ie){
			// Stream failures surface as a ValidationException that carries only the IOException
			// message, not the original exception.
			throw new ValidationException(ie.getMessage());
		}
	}//doSerialize	
	
} // End of SymcIPSSettingGroup
