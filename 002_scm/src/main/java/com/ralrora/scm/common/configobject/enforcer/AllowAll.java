/*
 * Holds one required flag, Enable, for an enforcer configuration node and moves it between three
 * XML forms: SAX attributes read by initByAttributes, a DOM element read by importFromElement, and
 * output written by exportToElement or streamed by doSerialize. Both writers call validate first,
 * so a flag that is still null stops all output with a ValidationException. Setters refuse changes
 * once the object is read-only. The NameSpace attribute is written only in the streamed form.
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

public class AllowAll extends AbstractSchema {
	private static final long serialVersionUID = 1L;
	/**
	 * Stays null until it is set or parsed, and validate treats null as a missing required
	 * attribute.
	 */
	private Boolean enable=null;

	public AllowAll(){
		this.nameSpace="enforcer";
	}

	public String getObjectTypeName() {
		return "AllowAll";
	}
	
	public Boolean getEnable(){
		return this.enable;
	}
	/**
	 * Once isReadonly reports true this throws an Error, not a checked exception, so callers that
	 * catch ValidationException will not stop it.
	 */
	public void setEnable(Boolean value){
		if(this.isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		this.enable=value;
	}
	public int getObjectType(){
		return 393237;
	}
	public void validate() throws ValidationException{
		if(this.enable==null)
			throw new ValidationException("AllowAll/Enable: attribute is required!");
	}
	
	public void placeSonObject(AbstractSchema son) throws SAXException{
	}
	public void putTextContent(String text) throws SAXException{
	}
	public void initByAttributes(Attributes attris) throws SAXException{
		// Both the missing-attribute ValidationException and any runtime failure leave this method
		// wrapped in a SAXException, the only checked type it declares.
		try{
			String value;
			value=attris.getValue("Enable");
			if(value==null)
				throw new ValidationException("AllowAll/Enable: attribute is required!");
			// Only the exact text "1" gives true; "0", "true" or "yes" all give false rather than
			// an error.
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
		// getNodeName returns the qualified name, so a prefixed element such as "x:AllowAll" is
		// rejected as well.
		if(!"AllowAll".equals(e.getNodeName()))
			throw new ValidationException("AllowAll: can't import element("+e.getNodeName()+")!");
		String value;
		value=XMLHelper.getAttribute(e, "Enable");
		if(value==null)
			throw new ValidationException("AllowAll/Enable: attribute is required!");
		this.enable="1".equals(value);
	}
	
	public Element exportToElement(Document ownerDoc) throws ValidationException{
		this.validate();
		Element e=ownerDoc.createElement("AllowAll");
		if(this.enable!=null)
			e.setAttribute("Enable", this.enable.booleanValue()?"1":"0");
		// Each child is cast to Transportable and exported in order; a child of another type fails
		// with ClassCastException.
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
			String nodeName="AllowAll";
			StringBuffer strAttrs=new StringBuffer("<"+nodeName+" ");
			if(this.enable!=null)
				strAttrs.append("Enable=").append(this.enable.booleanValue()?"\"1\" ":"\"0\" ");
			if(this.nameSpace!=null&&this.nameSpace.trim().length()>0)
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			// Trimming removes the space after the last attribute, so with Enable true and no
			// children the output is <AllowAll Enable="1" NameSpace="enforcer"/>.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed=false;
			Vector v=this.getChildren();
			int cNum=v.size();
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
				os_for_xml_generating.write("</AllowAll>".getBytes("UTF-8"));
		}catch(java.io.IOException e){
			// Stream failures become a ValidationException that keeps only the message, while a
			// ValidationException from validate passes through unchanged.
			throw new ValidationException(e.getMessage());
		}
	}
}
