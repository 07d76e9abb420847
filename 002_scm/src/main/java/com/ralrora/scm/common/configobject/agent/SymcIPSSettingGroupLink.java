/*
 * Represents a text-only element in the agent namespace whose single required value, content, is
 * the element's text. It is filled either by the SAX path, where putTextContent stores the text
 * while the attribute, child and integrity hooks do nothing, or by importFromElement from a DOM
 * text node. validate requires content to be non-null, and both exportToElement and doSerialize
 * call it before writing.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.OutputStream;

import org.w3c.dom.Document;

public class SymcIPSSettingGroupLink extends AbstractSchema{
	private static final long serialVersionUID = 0x01;
	public SymcIPSSettingGroupLink() {
	    nameSpace = "agent";
	    
	}//SymcIPSSettingGroupLink
	
	public String getObjectTypeName() {
		return "SymcIPSSettingGroupLink";
	}//getObjectTypeName
	
	/**
	 * Element text. It is null until set, and any export or serialization fails while it is null.
	 */
	private String content;
	public String getContent() {
		return content;
	}//getContent
	public void setContent(String value) {
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		content=value;
	}//setContent
	
	public int getObjectType() {
		return 327765;
	}//getObjectType
	
	public void validate() throws com.ralrora.scm.common.configobject.ValidationException {
		if (content == null) {
			throw new com.ralrora.scm.common.configobject.ValidationException("SymcIPSSettingGroupLink: content is required!");
		}
	}//validate
	
	public void placeSonObject(AbstractSchema sonObject) throws org.xml.sax.SAXException {
		
	}//placeSonObject
	/**
	 * Each call replaces content instead of appending to it.
	 */
	public void putTextContent(String tContent) throws org.xml.sax.SAXException {
		this.content=tContent;
	}//putTextContent
	public void initByAttributes(org.xml.sax.Attributes attris) throws org.xml.sax.SAXException {
		
	}//initByAttributes
	public void setReadonly() {
		super.setReadonly();
	}//setReadonly
	public void checkIntegrity() throws org.xml.sax.SAXException {
			
	}//checkIntegrity	

	public void importFromElement(org.w3c.dom.Element element) throws ValidationException{
		if (!"SymcIPSSettingGroupLink".equals(element.getNodeName())){
			throw new ValidationException("SymcIPSSettingGroupLink: can't import element("+element.getNodeName()+")!");
		}
		// The element's text node supplies content, and an element with no text node is rejected
		// with a ValidationException.
		org.w3c.dom.Node textNode = XMLHelper.getTextNode(element);
		if (textNode == null) {
			throw new ValidationException("SymcIPSSettingGroupLink: "+"content is require!");
		}else{
			content=textNode.getNodeValue();
		}
		
	}//importFromElement
	
	/**
	 * Writes content as a text node first, then appends any children that getChildren returns
	 * after it.
	 */
	public org.w3c.dom.Element exportToElement(Document doc) throws ValidationException {
		validate();
		org.w3c.dom.Element element = null;
	
		element=doc.createElement("SymcIPSSettingGroupLink");
		if (content != null){
			org.w3c.dom.Node n = doc.createTextNode(content);
			element.appendChild(n);
		}//content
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
			StringBuffer strAttrs = new StringBuffer("<SymcIPSSettingGroupLink ");
			boolean closed = false;
			if(this.nameSpace != null && this.nameSpace.trim().length()>0){
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}//nameSpace
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			// When content is set, the tag is finished here and the method returns before the
			// children loop. For content ab the output is <SymcIPSSettingGroupLink
			// NameSpace="agent">ab</SymcIPSSettingGroupLink>, with the text passed through
			// checkXMLContent.
			StringBuffer strSimple = new StringBuffer(">");
			//content
			if (content != null) {
				strSimple.append(AbstractSchema.checkXMLContent(content));
				strSimple.append("</SymcIPSSettingGroupLink>");
				os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
				return;
			}//if
			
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
				os_for_xml_generating.write("</SymcIPSSettingGroupLink>".getBytes("UTF-8"));
			}//if
		}catch(java.io.IOException ie){
			throw new ValidationException(ie.getMessage());
		}
	}//doSerialize	
	
} // End of SymcIPSSettingGroupLink
