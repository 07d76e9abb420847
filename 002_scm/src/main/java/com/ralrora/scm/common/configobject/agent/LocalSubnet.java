/*
 * Models an agent-namespace LocalSubnet element that has no attributes of its own and only passes
 * children through. Its parsing hooks and validation are empty, so a DOM import only checks the
 * element name. exportToElement and doSerialize write the element and then delegate each child in
 * the inherited children vector to that child's own export or serialize method.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class LocalSubnet extends AbstractSchema {

	private static final long serialVersionUID = 1L;
	/**
	 * Sets the inherited nameSpace so that doSerialize emits NameSpace="agent"; exportToElement
	 * never writes this attribute.
	 */
	public LocalSubnet() {
		this.nameSpace = "agent";
	}

	public String getObjectTypeName() {
		return "LocalSubnet";
	}

	public int getObjectType() {
		return 328203;
	}

	public void validate() throws ValidationException {
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
	}

	public void putTextContent(String tContent) throws SAXException {
	}

	public void initByAttributes(Attributes attris) throws SAXException {
	}

	
	public void setReadonly(){
		super.setReadonly();
	}
	
	public void checkIntegrity() throws SAXException {
	}

	/**
	 * Rejects any element not named exactly LocalSubnet; no attributes or child elements are read,
	 * so an accepted element leaves this object unchanged.
	 */
	public void importFromElement(Element element) throws ValidationException{
		if(!"LocalSubnet".equals(element.getNodeName()))
			throw new ValidationException("LocalSubnet: can't import element("+element.getNodeName()+")!");
	}
	
	public Element exportToElement(Document doc) throws ValidationException{
		this.validate();
		Element element = doc.createElement("LocalSubnet");
		
		
		Vector<?> v = this.getChildren();
		for(int i=0;i<v.size();i++){
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}
	
	/**
	 * Writes this object as XML; self-closing when it has no children.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
		// With no children the output is <LocalSubnet NameSpace="agent"/>. With children, '>'
		// closes the start tag, each child serializes itself, and the end tag follows; an
		// IOException surfaces as a ValidationException carrying only its message.
		try{
			this.validate();
			boolean closed = false;
			StringBuffer strAttrs = new StringBuffer();
			strAttrs.append("<LocalSubnet ");
			
			if(nameSpace!=null&&nameSpace.trim().length()>0){
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			Vector<?> v = this.getChildren();
			int cNum = v.size();
			if(cNum>0){
				os_for_xml_generating.write('>');
				closed = true;
			}
			for(int i=0;i<v.size();i++){
				Transportable t = (Transportable)v.get(i);
				t.doSerialize(os_for_xml_generating);
			}
			if(!closed){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}else{
				os_for_xml_generating.write("</LocalSubnet>".getBytes("UTF-8"));
			}
		}catch(IOException ioex){
			throw new ValidationException(ioex.getMessage());
		}
	}
}
