/*
 * Models a named group of security rules that can be built in three ways: field by field through
 * the setters, from SAX callbacks (initByAttributes, then placeSonObject for each nested rule), or
 * from a DOM element through importFromElement. The rules live in the inherited children map under
 * key 328029, which the constructor registers before anything can be added. Output goes either to
 * a DOM tree through exportToElement or straight to a byte stream through doSerialize. Both call
 * validate first, so a group without a Name is never written. setReadonly freezes the group and
 * every rule in it, after which each guarded setter throws an Error.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SecurityRuleGroup extends  AbstractSchema {
	
	private static final long serialVersionUID = 1L;
	private String name;
	private String description;
	public SecurityRuleGroup(){
		// doSerialize writes this namespace as the NameSpace attribute, and exportToElement never
		// writes it. The rule group registered next must exist before any add or get call, because
		// getSecurityRule and getSecurityRuleCount read key 328029 straight from the map.
		nameSpace = "agent";
		//build children store strategy
		children.put(328029,new ChildGroup(0, Integer.MAX_VALUE));
	}
	
	public String getObjectTypeName(){
		return "SecurityRuleGroup";
	}
	
	/**
	 * the attribute(string) is required
	 */
	public String getName(){
		return this.name;
	}
	/**
	 * the attribute(string) is required
	 */
	public void setName(String value){
		if(this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.name = value;
	}
	
	/**
	 * the attribute(string) is optional
	 */
	public String getOptDescription(){
		return this.description;
	}
	/**
	 * the attribute(string) is optional
	 */
	public void setOptDescription(String value){
		if(this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.description = value;
	}
	
	/**
	 * add object securityRule(SecurityRule, Child) within Extra interface
	 * @param value
	 */
	public void addSecurityRule(SecurityRule value){
		if(this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(value);
	}
	/**
	 * add object securityRule(SecurityRule, Child) within Extra interface with index
	 * @param value
	 */
	public void addSecurityRule(int index, SecurityRule value){
		if(this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(index, value);
	}
	/**
	 * get object securityRule(SecurityRule, Child) within Extra interface
	 */
	public Vector<SecurityRule> getSecurityRule(){
		// A fresh Vector is built on every call, so adding to or removing from the returned list
		// leaves the group unchanged. Each child is cast, so a non-rule stored under this key
		// would fail with ClassCastException.
		Vector<SecurityRule> v = new Vector<SecurityRule>();
		for(Transportable child : children.get(328029)){
			v.add((SecurityRule)child);
		}
		return v;
	}
	
	public int getSecurityRuleCount(){
		ChildGroup childGroup = children.get(328029);
		return childGroup.size();
	}
	
	public SecurityRule getSecurityRule(int index){
		ChildGroup childGroup = children.get(328029);
		return (SecurityRule)childGroup.get(index);
	}
	
	/**
	 * set SecurityRule(SecurityRule, Child) with index
	 * @param value
	 */
	public void setSecurityRule(int index, SecurityRule value){
		if(this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setChild(index, value);
	}
	
	/**
	 * remove securityRule(SecurityRule, Child)
	 * @param value
	 */
	public void removeSecurityRule(SecurityRule value){
		removeChild(value);
	}
	
	public int getObjectType(){
		return 328028;
	}

	public void validate() throws ValidationException {
		
		// Only Name is checked, so a group with no Description and zero rules still passes.
		if(name == null){
			throw new ValidationException("SecurityRuleGroup/Name: attribute is required!");
		}
		
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {

		if(sonObject instanceof SecurityRule){
			try{
				// The readonly guard in addSecurityRule throws an Error, which is not an
				// Exception, so it escapes both catch clauses unwrapped. Other failures reach the
				// parser as SAXException, and children of any other type are ignored.
				addSecurityRule((SecurityRule)sonObject);
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}			
		}
		
	}
	
	

	public void putTextContent(String tContent) throws SAXException {
		
	}
	
	public void initByAttributes(Attributes attris) throws SAXException {
		try{
			String value;
			
			value = attris.getValue("Name");
			// A missing Name throws a ValidationException, which the catch below wraps in a
			// SAXException. An absent Description leaves any earlier value in place.
			if( value == null ) {
				throw new ValidationException("SecurityRuleGroup/Name: attribute is required!");
			}else{
				this.name = value;
			}
			
			value = attris.getValue("Description");
			if( value != null ) {
				this.description = value;
			}
			
		}catch(RuntimeException e){
			throw new SAXException(e);
		}catch(Exception e){
			throw new SAXException(e);
		}

	}
	
	public void setReadonly(){
		super.setReadonly();
		{
			// The count is read once before the loop, and each rule is frozen after the group
			// itself, so none can be edited through the group's getters.
			int objCnt = this.getSecurityRuleCount();
			for(int i=0;i<objCnt;i++){
				this.getSecurityRule(i).setReadonly();
			}
		}
	}
	
	public void checkIntegrity() throws SAXException{

	}
	
	public void importFromElement(org.w3c.dom.Element element) throws ValidationException{
		if( ! "SecurityRuleGroup".equals(element.getNodeName())){
			throw new ValidationException("SecurityRuleGroup: can't import element("+element.getNodeName()+")!");
		}

		/**
		 * attributes
		 */
		String value;
		
		value = XMLHelper.getAttribute(element, "Name");
		if( value == null ) {
			throw new ValidationException("SecurityRuleGroup/Name: attribute is required!");
		}else{
			this.name = value;
		}

		value = XMLHelper.getAttribute(element, "Description");
		if( value != null ) {
			this.description = value;
		}

		ArrayList<Element> v;
		v = XMLHelper.getChildElementByName(element, "SecurityRule");
		// Each matching child element becomes a new SecurityRule that is fully imported before it
		// is added. A failing rule therefore aborts the import with Name and the earlier rules
		// already set.
		for(int i=0;i<v.size();i++){
			SecurityRule securityRuleObj = new SecurityRule();
			securityRuleObj.importFromElement(v.get(i));
			this.addSecurityRule(securityRuleObj);
		}		
	}
	
	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws ValidationException{
		
		/**
		 * check the validation of the object 
		 */
		this.validate();
		
		/**
		 * element
		 */
		Element element =  doc.createElement("SecurityRuleGroup");
		
		/**
		 * attributes
		 */
		if( this.name != null ) {
			element.setAttribute("Name", this.name);
		}
		if( this.description != null ) {
			element.setAttribute("Description", this.description);
		}
		
		/**
		 * Extra elements
		 */
		Vector<?> v = this.getChildren();
		// Children are exported in the order getChildren returns them, each through its own
		// exportToElement.
		for(int i=0;i<v.size();i++){
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
				
		return(element);
	}

	public void doSerialize(java.io.OutputStream os_for_xml_generating) throws ValidationException{
		try{
			/**
			 * check the validation of the object 
			 */
			this.validate();
			
			StringBuffer strAttrs = new StringBuffer("<SecurityRuleGroup ");
			if( this.name != null ) {
				// Name and Description go through checkXMLContent before being quoted, while
				// NameSpace below is written as is.
				strAttrs.append("Name=\"").append(checkXMLContent(this.name)).append("\" ");
			}
			if( this.description != null ) {
				strAttrs.append("Description=\"").append(checkXMLContent(this.description)).append("\" ");
			}					
			if(this.nameSpace != null && nameSpace.trim().length()>0){
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}	
			// The start tag is written without its closing bracket, and trimming drops the
			// trailing space so that '/>' or '>' can follow directly. Example: Name "lan", no
			// Description and no rules gives <SecurityRuleGroup Name="lan" NameSpace="agent"/>.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
				
			boolean closed = false;
					
			/**
			 * Extra elements(child)
			 */
			Vector<?> v = this.getChildren();
			int cNum = v.size(); 
			if(cNum >0){
				os_for_xml_generating.write('>');
				closed = true;
				for(int i=0;i<v.size();i++){
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			if(!closed){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}else{
				os_for_xml_generating.write("</SecurityRuleGroup>".getBytes("UTF-8"));
			}
		}catch(IOException e){
			// Only the message of the IOException is kept, and the stream may already hold part of
			// the element.
			throw new ValidationException(e.getMessage());
		}
	}	
}
