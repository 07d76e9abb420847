/*
 * Carries the single required Enable flag for an enforcer node and converts it between parsed XML
 * and written XML. The flag can be filled from SAX attributes by initByAttributes or from a DOM
 * element by importFromElement. exportToElement builds a DOM element and doSerialize writes UTF-8
 * bytes to a stream, and both run validate beforehand so an unset flag never reaches output. Any
 * setter call after the object becomes read-only raises an Error.
 */
package com.ralrora.scm.common.configobject.enforcer;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class AllowNonWindows extends AbstractSchema {
	private static final long serialVersionUID = 1L;
	/**
	 * Null means not yet known; there is no default, so parsing or setEnable must supply a value
	 * before export.
	 */
	private Boolean enable=null;

	public AllowNonWindows(){
		this.nameSpace="enforcer";
	}

	public String getObjectTypeName() {
		return "AllowNonWindows";
	}
	
	public Boolean getEnable(){
		return this.enable;
	}
	/**
	 * The read-only check runs before assignment, so a rejected call leaves the current value
	 * unchanged.
	 */
	public void setEnable(Boolean value){
		if(this.isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		this.enable=value;
	}
	public int getObjectType(){
		return 393238;
	}
	public void validate() throws ValidationException{
		if(this.enable==null)
			throw new ValidationException("AllowNonWindows/Enable: attribute is required!");
	}
	
	public void placeSonObject(AbstractSchema son) throws SAXException{
	}
	public void putTextContent(String text) throws SAXException{
	}
	public void initByAttributes(Attributes attris) throws SAXException{
		// Any failure here, including the required-attribute check, reaches the SAX caller as a
		// SAXException whose cause is the original exception.
		try{
			String value;
			value=attris.getValue("Enable");
			if(value==null)
				throw new ValidationException("AllowNonWindows/Enable: attribute is required!");
			// Maps "1" to true and every other present value to false, for example "0" or "TRUE"
			// both become false.
			this.enable="1".equals(value);
		}catch(java.lang.RuntimeException e){
			throw new SAXException(e);
		}catch(java.lang.Exception e){
			throw new SAXException(e);
		}
	}
	
	public void setReadonly(){
		super.setReadonly();
	}
	
	public void checkIntegrity() throws SAXException{
	}
	public void importFromElement(Element e) throws ValidationException{
		// The tag must match exactly, including case; "allownonwindows" is rejected before any
		// attribute is read.
		if(!"AllowNonWindows".equals(e.getNodeName()))
			throw new ValidationException("AllowNonWindows: can't import element("+e.getNodeName()+")!");
		String value;
		value=XMLHelper.getAttribute(e, "Enable");
		if(value==null)
			throw new ValidationException("AllowNonWindows/Enable: attribute is required!");
		this.enable="1".equals(value);
	}
	
	public Element exportToElement(Document ownerDoc) throws ValidationException{
		this.validate();
		Element e=ownerDoc.createElement("AllowNonWindows");
		// validate has already run, so Enable is always written here, as "1" or "0".
		if(this.enable!=null)
			e.setAttribute("Enable", this.enable.booleanValue()?"1":"0");
		Vector v=this.getChildren();
		for(int i=0;i<v.size();i++){
			Transportable t=(Transportable)v.get(i);
			e.appendChild(t.exportToElement(ownerDoc));
		}
		return e;
	}
	
	public void doSerialize(java.io.OutputStream os_for_xml_generating) throws ValidationException{
		try{
			this.validate();
			String nodeName="AllowNonWindows";
			StringBuffer strAttrs=new StringBuffer("<"+nodeName+" ");
			if(this.enable!=null)
				strAttrs.append("Enable=").append(this.enable.booleanValue()?"\"1\" ":"\"0\" ");
			if(this.nameSpace!=null&&this.nameSpace.trim().length()>0)
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			// The opening tag is left unterminated so the code below can choose between a
			// self-closing end and a full closing tag.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed=false;
			Vector v=this.getChildren();
			int cNum=v.size();
			// With no children the element closes as "/>", giving <AllowNonWindows Enable="0"
			// NameSpace="enforcer"/> for a false flag; otherwise ">" is written, then each child
			// serializes itself, then the closing tag.
			if(cNum>0){
				os_for_xml_generating.write('>');
				closed=true;
				for(int i=0;i<v.size();i++){
					Transportable t=(Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			if(!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</AllowNonWindows>".getBytes("UTF-8"));
		}catch(java.io.IOException e){
			// An IOException is rethrown as a ValidationException carrying only its message, so
			// the original stack trace is lost.
			throw new ValidationException(e.getMessage());
		}
	}
}
