/*
 * Holds one required Address string and converts it between SAX attributes, a DOM element and raw
 * UTF-8 XML; DNSs collects these objects as its children. A missing Address is rejected by
 * initByAttributes and importFromElement, and validate rejects a null address before either export
 * method writes anything. The readonly flag, set directly or through DNSs.setReadonly, blocks
 * setAddress.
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

public class DNS extends AbstractSchema {
	private static final long serialVersionUID = 1L;

	public DNS(){
		nameSpace="rpc";
	}
	
	public String getObjectTypeName(){
		return "DNS";
	}
	
	private String address;
	
	// Attribute ==> Address ;type == string;required;
	public String getAddress(){
		return address;
	}
	public void setAddress(String value){
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.address = value;
	}
	
	/**
	 * DNSs uses this same number as the key of the child group it reads DNS objects from.
	 */
	public int getObjectType(){
		return 262165;
	}
	
	/**
	 * Only null fails; an empty address passes.
	 */
	public void validate() throws ValidationException{
		if ( this.address == null ){
			throw new ValidationException("DNS/Address: attribute is required!");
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
	 * An absent Address throws inside the try and leaves address unchanged; the parser receives it
	 * as a SAXException.
	 */
	public void initByAttributes(Attributes attris) throws SAXException{
		try{
			// Init Address's value
			String value = attris.getValue("Address");
			if (value == null)
				throw new ValidationException("DNS/Address: attribute is required!");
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
	
	/**
	 * Sets only this object's flag; DNSs.setReadonly calls this for each DNS it holds.
	 */
	public void setReadonly(){
		super.setReadonly();
		return;
	}
	
	public void checkIntegrity() throws SAXException{
		return;
	}
	
	/**
	 * The name must match exactly. Failures are thrown as ValidationException, not wrapped, and a
	 * rejected element leaves address as it was.
	 */
	public void importFromElement(Element element) throws ValidationException{
		if (!"DNS".equals(element.getNodeName()))
			throw new ValidationException("DNS: can't import element(" + element.getNodeName() + ")!" );
		
		// Begin to import attributes from XML
		String value = null;
		value = XMLHelper.getAttribute(element, "Address");
		if (value == null)
			throw new ValidationException("DNS/Address: attribute is required!");
		else
			this.address = value;
		// End import attributes from XML
	}
	
	public Element exportToElement(Document doc) throws ValidationException{
		this.validate();
		Element element = doc.createElement("DNS");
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
	 * are <DNS Address="a" NameSpace="rpc"/>; children, if any, are written between > and </DNS>.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
		try{
			validate();
			StringBuffer strAttrs = new StringBuffer("<DNS ");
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
				os_for_xml_generating.write("</DNS>".getBytes("UTF-8"));
			}
		}
		catch(IOException e){
			throw new ValidationException(e.getMessage());
		}
	}
}
