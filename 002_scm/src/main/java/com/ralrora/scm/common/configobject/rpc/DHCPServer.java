/*
 * Holds one required Address string and converts it between SAX attributes, a DOM element and raw
 * UTF-8 XML. Every path checks it: initByAttributes and importFromElement throw when Address is
 * absent, and validate, which both export methods run first, throws when the field is null.
 * setAddress is refused once setReadonly has been called, so set or import the address before
 * that.
 */
package com.ralrora.scm.common.configobject.rpc;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DHCPServer extends AbstractSchema {
	private static final long serialVersionUID = 1L;

	public DHCPServer(){
		nameSpace="rpc";
	}
	
	public String getObjectTypeName(){
		return "DHCPServer";
	}
	
	private String address;
	
	// Attribute ==> Address ;type == string;required;
	public String getAddress(){
		return address;
	}
	/**
	 * Accepts null without complaint; the object then fails validate on the next exportToElement
	 * or doSerialize call.
	 */
	public void setAddress(String value){
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.address = value;
	}
	
	public int getObjectType(){
		return 262168;
	}
	
	/**
	 * This is the class's only rule: a null address fails, while an empty string passes.
	 */
	public void validate() throws ValidationException{
		if ( this.address == null ){
			throw new ValidationException("DHCPServer/Address: attribute is required!");
		}
		return;
	}
	
	public void placeSonObject(AbstractSchema sonObject) throws SAXException{		
		return;
	}
	
	public void putTextContent(String tContent) throws SAXException{		
		return;
	}
	
	/**
	 * Unlike the optional attributes of CustomUserInfo, a missing Address throws here; the
	 * ValidationException is caught by the Exception handler below and reaches the parser wrapped
	 * in a SAXException.
	 */
	public void initByAttributes(Attributes attris) throws SAXException{
		try{
			// Init Address's value
			String value = attris.getValue("Address");
			if (value == null)
				throw new ValidationException("DHCPServer/Address: attribute is required!");
			else
				address = value;
			
		}
		catch(RuntimeException e){
			throw new SAXException(e);
		}
		catch(Exception e){
			throw new SAXException(e);
		}
		return;
	}
	
	public void setReadonly(){
		super.setReadonly();
		return;
	}
	
	public void checkIntegrity() throws SAXException{
		return;
	}
	
	/**
	 * A wrong element name or a missing Address throws ValidationException directly, without the
	 * SAXException wrapping used during parsing, and address is then left unchanged.
	 */
	public void importFromElement(Element element) throws ValidationException{
		if (!"DHCPServer".equals(element.getNodeName()))
			throw new ValidationException("DHCPServer: can't import element(" + element.getNodeName() + ")!" );
		
		// Begin to import attributes from XML
		String value = null;
		value = XMLHelper.getAttribute(element, "Address");
		if (value == null)
			throw new ValidationException("DHCPServer/Address: attribute is required!");
		else
			this.address = value;
		// End import attributes from XML
	}
	
	public Element exportToElement(Document doc) throws ValidationException{
		this.validate();
		Element element = doc.createElement("DHCPServer");
		// Begin to export attributes to XML
		if (this.address != null)
			element.setAttribute("Address",this.address);
		// End export attributes to XML
		Vector<?> v = this.getChildren();
		for ( int i = 0 ; i < v.size() ; i ++){
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}
	
	/**
	 * Example: with address a, checkXMLContent returning it unchanged and no children, the bytes
	 * written are <DHCPServer Address="a" NameSpace="rpc"/>; any children go between > and
	 * </DHCPServer>.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
		try{
			validate();
			StringBuffer strAttrs = new StringBuffer("<DHCPServer ");
			if (this.address != null){
				strAttrs.append("Address=\"").append(AbstractSchema.checkXMLContent(this.address)).append("\" ");
			}
			if (this.nameSpace != null && this.nameSpace.trim().length() > 0){
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			if (cNum > 0){
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0 ; i < v.size() ; i ++ ){
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			if ( ! closed ){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else{
				os_for_xml_generating.write("</DHCPServer>".getBytes("UTF-8"));
			}
		}
		catch(IOException e){
			throw new ValidationException(e.getMessage());
		}
	}
}
