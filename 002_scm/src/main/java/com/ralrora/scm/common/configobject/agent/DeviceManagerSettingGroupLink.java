/*
 * Wraps a single required string as the text content of a DeviceManagerSettingGroupLink element,
 * which carries no attribute besides the namespace when serialized. SAX parsing supplies the text
 * through putTextContent, and importFromElement reads it from a DOM text node. exportToElement and
 * doSerialize write the text back after validate confirms it is present.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DeviceManagerSettingGroupLink extends AbstractSchema {
	private static final long serialVersionUID = 1;

	/**
	 * Stays null until text is supplied, and validate rejects the object while it is null.
	 */
	private String content;
	
	public DeviceManagerSettingGroupLink() {
		nameSpace = "agent";
	}
	
	public String getObjectTypeName() {
		return "DeviceManagerSettingGroupLink";
	}
	
	//simpleType content, type: string
	public String getContent() {
		return content;
	}
	
	public void setContent(String value) {
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		content = value;
	}
	
	//----------------------------AutoImplementedMethods
	public int getObjectType() {
		return 327753;
	}
	
	public void validate() throws ValidationException {
		if(content == null)
			throw new ValidationException("DeviceManagerSettingGroupLink: content is required!");
	}
		
	public void placeSonObject(AbstractSchema sonObject)throws SAXException {
	}
	
	public void putTextContent(String tContent)throws SAXException {
		// Each call replaces the stored text rather than appending to it.
		content = tContent;
	}
	
	public void initByAttributes(Attributes attris)throws SAXException {
	}
	
	public void setReadonly(){	
		super.setReadonly();
	}	
	
	public void checkIntegrity()throws SAXException {
	}
	
	public void importFromElement(Element element) throws ValidationException{
		if(!"DeviceManagerSettingGroupLink".equals(element.getNodeName()))
			throw new ValidationException("DeviceManagerSettingGroupLink: can't import element(" + element.getNodeName() + ")!");
			
		// If XMLHelper finds no text node, the import fails with ValidationException and content
		// keeps its previous value.
		Node childTextNode = XMLHelper.getTextNode(element);
		if(childTextNode != null)
			content = childTextNode.getNodeValue();
		else
			throw new ValidationException("DeviceManagerSettingGroupLink: content is require!");
	}
	
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("DeviceManagerSettingGroupLink");
		// The text becomes a child text node of the element, ahead of any children.
		if(content != null) {
			Node n = doc.createTextNode(content);
			element.appendChild(n);
		}
		Vector<?> v = getChildren();
		for(int i = 0 ; i < v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}
	
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try{	
			validate();
			
			StringBuffer strAttrs = new StringBuffer("<DeviceManagerSettingGroupLink ");
			if(nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			// The > completes the trimmed opening tag. For example, with content g1 the stream
			// receives <DeviceManagerSettingGroupLink
			// NameSpace="agent">g1</DeviceManagerSettingGroupLink>.
			StringBuffer strSimple = new StringBuffer(">");
			if(content != null) {
				strSimple.append(checkXMLContent(content));
				strSimple.append("</DeviceManagerSettingGroupLink>");
				os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
				// Returning here ends serialization once the text and closing tag are written, so
				// the child loop below does not run for an object that has content.
				return;
			}
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			if(cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for(int i = 0 ; i < v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			if(!closed) 
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</DeviceManagerSettingGroupLink>".getBytes("UTF-8"));
			
		}catch(IOException e) {
			// As in the other schema classes, an I/O failure surfaces as ValidationException
			// carrying only its message.
			throw new ValidationException(e.getMessage());
		}
	}
}
