/*
 * Carries a single text value, content, which appears as the body of a
 * MacDeviceManagerSettingGroupLink element rather than as an attribute. SAX input delivers it
 * through putTextContent and DOM input through importFromElement. exportToElement writes it as a
 * text node, and doSerialize writes it as body text passed through checkXMLContent. Content is
 * required: validate rejects null, and both output paths call validate before writing anything.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MacDeviceManagerSettingGroupLink extends AbstractSchema {

	private static final long serialVersionUID = 1L;

	public MacDeviceManagerSettingGroupLink() {
		nameSpace="agent";
	}

	/**
	 * @return the object's name which should be unique in the same
	 *         namespace if it's toplevel.
	 */
	public String getObjectTypeName() {
		return "MacDeviceManagerSettingGroupLink";
	}

	//attributes:
	private String content;

	//getter and setter
	

	/**
	 * @return the content content.
	 */
	public String getContent() { 
		return content; 
	}

	/**
	 * @param contents contents.
	 */
	public void setContent(String value) { 
		// This throws Error, not an exception, once setReadonly has run.
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
	
		content = value; 
	}

	//end attribute setters and getters
	public int getObjectType()
	{
		return 0x5004A;
	}

	public void validate() throws ValidationException {

		// Only null is rejected; an empty string passes.
		if (content == null)
			throw new ValidationException("MacDeviceManagerSettingGroupLink: content is required!");
	}


	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		
		//It has no sub objects!
		 
	} 
	public void putTextContent(String tContent) throws SAXException {
		
		// Each call replaces the value rather than appending to it, so the last text passed in
		// wins.
		content=tContent;
	}

	//end sub object setters and getters
	public void initByAttributes(Attributes attris) throws SAXException 
	{
		//this element has no attributes
	}
	
	/**
	 * Only this object is marked readonly.
	 */
	public void setReadonly() {
		
		super.setReadonly();	
		
				
	}

	public void checkIntegrity() throws SAXException {

	}

	public void importFromElement(org.w3c.dom.Element element) throws ValidationException {
		if (!"MacDeviceManagerSettingGroupLink".equals(element.getNodeName())) {
			throw new ValidationException("MacDeviceManagerSettingGroupLink: can't import element("+element.getNodeName()+")!");
		}
			
			// When XMLHelper.getTextNode finds nothing, the import fails and content keeps its old
			// value.
			org.w3c.dom.Node childTextNode=XMLHelper.getTextNode(element);
			
			if (childTextNode==null)
				throw new ValidationException("MacDeviceManagerSettingGroupLink: content is require!");
			content=childTextNode.getNodeValue();
	}

	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws ValidationException {
			validate();
			org.w3c.dom.Element element = doc.createElement("MacDeviceManagerSettingGroupLink");
				
			if (content!=null) {
				
				// The content is added as a single text node, ahead of any children.
				org.w3c.dom.Node n=doc.createTextNode(content) ;
				
				element.appendChild(n);
				
			}

			//export sub-objects:		
			Vector v = getChildren();
			for(int i=0;i<v.size();i++) {
				Transportable t=(Transportable)v.get(i);
				element.appendChild(t.exportToElement(doc));	
			}
			return element;
	}


	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {

		try {

			//validate object only if it will be serialized
			validate();	

			// There are no attributes, so after trimming the start tag holds only the namespace,
			// for example <MacDeviceManagerSettingGroupLink NameSpace="agent".
			StringBuffer strAttrs=new StringBuffer("<MacDeviceManagerSettingGroupLink ");

				
			//now write namespace info:
			if (nameSpace!=null && nameSpace.trim().length()>0) {
						strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}		
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			// '>' closes the start tag; with content "g1" the full output is
			// <MacDeviceManagerSettingGroupLink
			// NameSpace="agent">g1</MacDeviceManagerSettingGroupLink>.
			StringBuffer strSimple=new StringBuffer(">");

			if (content!=null) {
				
				strSimple.append(checkXMLContent(content));
				strSimple.append("</MacDeviceManagerSettingGroupLink>");
				os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
				// Returning here means the child loop below is never reached while content is set.
				return;
			}

			boolean closed=false;
			
			Vector v = getChildren();
			int cNum=v.size();

			if(cNum>0){
				os_for_xml_generating.write('>');
				closed=true;
			}
			else
				closed=false;
			
			for(int i=0;i<v.size();i++) {
				Transportable t=(Transportable)v.get(i);
				t.doSerialize(os_for_xml_generating);	
			}
			
			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</MacDeviceManagerSettingGroupLink>".getBytes("UTF-8"));
		}

		catch(IOException e) {
			// Write failures become a ValidationException carrying the IOException message.
			throw new ValidationException(e.getMessage());
		}
	}


}
