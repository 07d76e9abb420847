/*
 * Binds a security rule group to a network interface. It needs exactly one SecurityRuleGroupLink
 * and one NetworkInterface, and may also have a NetworkInterfaceGroupLink and an Enable flag. The
 * constructor registers one child group per type under integer keys, where 328017 is the code that
 * SecurityRuleGroupLink.getObjectType returns, and each getter reads element 0 of its group or
 * returns null when the group is empty. Objects are filled by the setters, by SAX callbacks
 * (initByAttributes and placeSonObject) or by importFromElement. validate checks the two required
 * children before exportToElement or doSerialize write output, and setReadonly freezes this object
 * and each child present.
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

public class SecurityRuleGroupOnNI extends  AbstractSchema  {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Null means the attribute was never set. getDefEnable offers TRUE for that case, but nothing
	 * in this class applies it, and both export paths omit the attribute when it is null.
	 */
	private Boolean enable;
	public SecurityRuleGroupOnNI(){
		nameSpace = "agent";
		//build children store strategy
		children.put(328017,new ChildGroup(1, 1));
		// All three groups must exist before any getter runs, because each getter calls size() on
		// its group directly.
		children.put(328018,new ChildGroup(1, 1));
		children.put(328016,new ChildGroup(0, 1));
	}
	
	public String getObjectTypeName(){
		return "SecurityRuleGroupOnNI";
	}
	
	/**
	 * get the default value of the optional attribute(boolean) enable
	 */
	public Boolean getDefEnable(){
		// TRUE is returned whatever is stored, so callers must combine it with getOptEnable
		// themselves.
		return Boolean.TRUE;
	}
	/**
	 * the attribute(boolean) is optional
	 */
	public Boolean getOptEnable(){
		return this.enable;
	}
	/**
	 * the attribute(boolean) is optional
	 */
	public void setOptEnable(Boolean value){
		if(this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.enable = value;
	}
	
	
	/**
	 * get object securityRuleGroupLink(SecurityRuleGroupLink, Child) within Extra interface
	 */
	public SecurityRuleGroupLink getSecurityRuleGroupLink(){
		ChildGroup childGroup = children.get(328017);
		if(childGroup.size()>0)
			return (SecurityRuleGroupLink)childGroup.get(0);
		else
			return null;
	}	
	
	/**
	 * set SecurityRuleGroupLink(SecurityRuleGroupLink, Child)
	 * @param value (null means remove this element)
	 */
	public void setSecurityRuleGroupLink(SecurityRuleGroupLink value){
		if(this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		// Passing null removes the current link if there is one and does nothing otherwise, while
		// a non-null value goes to setChild.
		if(value == null){
			//value == null means remove current child (one only)
			SecurityRuleGroupLink obj = getSecurityRuleGroupLink();
			if(obj != null){
				removeChild(obj);
			}
		}else{
			setChild(value);
		}
	}
	
	/**
	 * get object networkInterface(NetworkInterface, Child) within Extra interface
	 */
	public NetworkInterface getNetworkInterface(){
		ChildGroup childGroup = children.get(328018);
		if(childGroup.size()>0)
			return (NetworkInterface)childGroup.get(0);
		else
			return null;
	}	
	
	/**
	 * set NetworkInterface(NetworkInterface, Child)
	 * @param value (null means remove this element)
	 */
	public void setNetworkInterface(NetworkInterface value){
		if(this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if(value == null){
			//value == null means remove current child (one only)
			NetworkInterface obj = getNetworkInterface();
			if(obj != null){
				removeChild(obj);
			}
		}else{
			setChild(value);
		}
	}
	
	/**
	 * get object networkInterfaceGroupLink(NetworkInterfaceGroupLink, Child) within Extra interface (optional)
	 */
	public NetworkInterfaceGroupLink getOptNetworkInterfaceGroupLink(){
		ChildGroup childGroup = children.get(328016);
		if(childGroup.size()>0)
			return (NetworkInterfaceGroupLink)childGroup.get(0);
		else
			return null;
	}	
	
	/**
	 * set NetworkInterfaceGroupLink(NetworkInterfaceGroupLink, Child)
	 * @param value (null means remove this element)
	 */
	public void setOptNetworkInterfaceGroupLink(NetworkInterfaceGroupLink value){
		if(this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if(value == null){
			//value == null means remove current child (one only)
			NetworkInterfaceGroupLink obj = getOptNetworkInterfaceGroupLink();
			if(obj != null){
				removeChild(obj);
			}
		}else{
			setChild(value);
		}
	}
	
	public int getObjectType(){
		return 328014;
	}

	public void validate() throws ValidationException {
		
		// Only the two required children are checked, so Enable and NetworkInterfaceGroupLink may
		// both be absent.
		if(this.getSecurityRuleGroupLink() == null){
			throw new ValidationException("SecurityRuleGroupOnNI/SecurityRuleGroupLink: attribute is required!");
		}
		if(this.getNetworkInterface() == null){
			throw new ValidationException("SecurityRuleGroupOnNI/NetworkInterface: attribute is required!");
		}
		
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {

		// Each child type is routed to its own setter. A readonly Error from a setter is not an
		// Exception, so it escapes both catch clauses. Other failures become SAXException, and
		// objects of any other type are ignored.
		if(sonObject instanceof SecurityRuleGroupLink){
			try{
				setSecurityRuleGroupLink((SecurityRuleGroupLink)sonObject);
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
		}
		else if(sonObject instanceof NetworkInterface){
			try{
				setNetworkInterface((NetworkInterface)sonObject);
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
		}
		else if(sonObject instanceof NetworkInterfaceGroupLink){
			try{
				setOptNetworkInterfaceGroupLink((NetworkInterfaceGroupLink)sonObject);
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
			
			value = attris.getValue("Enable");
			if( value != null ) {
				// Only the exact string "1" yields true, and any other present value, such as
				// "true" or "0", yields false. An absent attribute leaves enable unchanged.
				this.enable = "1".equals(value);
			}
			
		}catch(RuntimeException e){
			throw new SAXException(e);
		}catch(Exception e){
			throw new SAXException(e);
		}

	}
	
	public void setReadonly(){
		super.setReadonly();
		// A child that is absent is skipped, so freezing also works on a partly built object.
		if(null != this.getSecurityRuleGroupLink()){
			this.getSecurityRuleGroupLink().setReadonly();
		}
		if(null != this.getNetworkInterface()){
			this.getNetworkInterface().setReadonly();
		}
		if(null != this.getOptNetworkInterfaceGroupLink()){
			this.getOptNetworkInterfaceGroupLink().setReadonly();
		}
	}
	
	public void checkIntegrity() throws SAXException{
		try{
			// The size is discarded, so the call only proves the group can be read. Any Throwable
			// from it is reported as a SAXException that names the element.
			children.get(328017).size();
		}catch(Throwable t){
		  throw new SAXException("SecurityRuleGroupOnNI: can't import element == SecurityRuleGroupLink!");
		}
		try{
			children.get(328018).size();
		}catch(Throwable t){
		  throw new SAXException("SecurityRuleGroupOnNI: can't import element == NetworkInterface!");
		}

	}
	
	public void importFromElement(org.w3c.dom.Element element) throws ValidationException{
		if( ! "SecurityRuleGroupOnNI".equals(element.getNodeName())){
			throw new ValidationException("SecurityRuleGroupOnNI: can't import element("+element.getNodeName()+")!");
		}

		/**
		 * attributes
		 */
		String value;

		value = XMLHelper.getAttribute(element, "Enable");
		if( value != null ) {
			this.enable = "1".equals(value);
		}

		ArrayList<Element> v;
		v = XMLHelper.getChildElementByName(element, "SecurityRuleGroupLink");
		// Exactly one SecurityRuleGroupLink element is accepted, and both zero and two fail with
		// the same message. Enable has already been set by then, so a failed import leaves the
		// object partly filled.
		if(v.size() != 1){
			throw new ValidationException("SecurityRuleGroupOnNI/SecurityRuleGroupLink: element is require!");
		}else{
			SecurityRuleGroupLink securityRuleGroupLinkObj = new SecurityRuleGroupLink();
			securityRuleGroupLinkObj.importFromElement(v.get(0));
			this.setSecurityRuleGroupLink(securityRuleGroupLinkObj);
		}

		v = XMLHelper.getChildElementByName(element, "NetworkInterface");
		if(v.size() != 1){
			throw new ValidationException("SecurityRuleGroupOnNI/NetworkInterface: element is require!");
		}else{
			NetworkInterface networkInterfaceObj = new NetworkInterface();
			networkInterfaceObj.importFromElement(v.get(0));
			this.setNetworkInterface(networkInterfaceObj);
		}

		// For the optional NetworkInterfaceGroupLink only the first matching element is imported,
		// and extra ones are ignored without error.
		v = XMLHelper.getChildElementByName(element, "NetworkInterfaceGroupLink");
		if(v.size()>0){
			NetworkInterfaceGroupLink networkInterfaceGroupLinkObj = new NetworkInterfaceGroupLink();
			networkInterfaceGroupLinkObj.importFromElement(v.get(0));
			this.setOptNetworkInterfaceGroupLink(networkInterfaceGroupLinkObj);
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
		Element element =  doc.createElement("SecurityRuleGroupOnNI");
		
		/**
		 * attributes
		 */
		if( this.enable != null ) {
			// Booleans are written as "1" or "0", the same form that initByAttributes and
			// importFromElement read back as true and false.
			element.setAttribute("Enable", this.enable.booleanValue()?"1":"0");
		}
		
		/**
		 * Extra elements
		 */
		Vector<?> v = this.getChildren();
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
			
			StringBuffer strAttrs = new StringBuffer("<SecurityRuleGroupOnNI ");
			if( this.enable != null ) {
				// Example: enable TRUE with the default namespace gives the start tag
				// <SecurityRuleGroupOnNI Enable="1" NameSpace="agent", still open for '>' or '/>'.
				strAttrs.append("Enable=").append(this.enable.booleanValue()?"\"1\" ":"\"0\" ");
			}
			if(this.nameSpace != null && nameSpace.trim().length()>0){
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}	
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
				
			boolean closed = false;
					
			/**
			 * Extra elements(child)
			 */
			Vector<?> v = this.getChildren();
			int cNum = v.size(); 
			// Children are written in the order getChildren returns them, each by its own
			// doSerialize on the same stream, between '>' and the closing tag.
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
				os_for_xml_generating.write("</SecurityRuleGroupOnNI>".getBytes("UTF-8"));
			}
		}catch(IOException e){
			// Only the IOException message survives, and bytes already written stay in the stream.
			throw new ValidationException(e.getMessage());
		}
	}	
}
