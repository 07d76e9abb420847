/*
 * Holds one text value, the content of a SecurityRuleGroupLink element, with no attributes and no
 * child groups registered. The text arrives through putTextContent during SAX parsing, through
 * importFromElement from a DOM node, or through setContent. validate rejects a null value before
 * exportToElement or doSerialize writes anything.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SecurityRuleGroupLink extends  AbstractSchema {
	
	private static final long serialVersionUID = 1L;
	private String content;
	public SecurityRuleGroupLink(){
		// doSerialize writes this namespace as the NameSpace attribute, and exportToElement never
		// writes it.
		nameSpace = "agent";
	}
	
	public String getObjectTypeName(){
		return "SecurityRuleGroupLink";
	}
	
	/**
	 * the element is required
	 */
	public String getContent(){
		return this.content;
	}
	/**
	 * the element is required
	 */
	public void setContent(String value){
		if(this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.content = value;
	}
	
	public int getObjectType(){
		return 328017;
	}

	public void validate() throws ValidationException {
		
		if(this.content == null){
			// A null content is the only failure, so an empty string passes.
			throw new ValidationException("SecurityRuleGroupLink: content is required!");
		}
		
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
	}
	

	public void putTextContent(String tContent) throws SAXException {
		// Each call overwrites the earlier value rather than appending to it.
		this.content = tContent;
	}
	
	public void initByAttributes(Attributes attris) throws SAXException {
	}
	
	public void setReadonly(){
		super.setReadonly();
	}
	
	public void checkIntegrity() throws SAXException{

	}
	
	public void importFromElement(org.w3c.dom.Element element) throws ValidationException{
		if( ! "SecurityRuleGroupLink".equals(element.getNodeName())){
			throw new ValidationException("SecurityRuleGroupLink: can't import element("+element.getNodeName()+")!");
		}

		Node childTextNode = XMLHelper.getTextNode(element);
		// An element with no text node fails the import, and the text node's value is stored as
		// returned, with no trimming.
		if(childTextNode == null){
			throw new ValidationException("SecurityRuleGroupLink: content is require!");
		}else{
			this.content = childTextNode.getNodeValue();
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
		Element element =  doc.createElement("SecurityRuleGroupLink");
		
		/**
		 * element context
		 */
		if(this.content != null){
			Node n = doc.createTextNode(this.content);
			element.appendChild(n);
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
			
			StringBuffer strAttrs = new StringBuffer("<SecurityRuleGroupLink ");
			if(this.nameSpace != null && nameSpace.trim().length()>0){
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}	
			// The start tag is left open so that the content branch can add '>' itself. Example:
			// content "g1" is written as <SecurityRuleGroupLink
			// NameSpace="agent">g1</SecurityRuleGroupLink>, with the text passed through
			// checkXMLContent.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			StringBuffer strSimple = new StringBuffer(">");
			if(this.content != null){
				strSimple.append(checkXMLContent(this.content));
				strSimple.append("</SecurityRuleGroupLink>");
				os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
				// Returning here writes the element with text only, so the child loop below is not
				// reached when content is set.
				return;
			}
			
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
				os_for_xml_generating.write("</SecurityRuleGroupLink>".getBytes("UTF-8"));
			}
		}catch(IOException e){
			// An IOException is reported as a ValidationException that carries only its message.
			throw new ValidationException(e.getMessage());
		}
	}	
}
