/*
 * Holds a Checksum node of the agent namespace: an optional Enable flag and optional text content.
 * On the SAX path, initByAttributes sets the flag and putTextContent sets the text. The DOM path
 * is importFromElement, and output goes through exportToElement or doSerialize. Every setter
 * throws an Error when isReadonly() is true.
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

public class Checksum extends AbstractSchema{
	private static final long serialVersionUID = 1L;

	private java.lang.Boolean enable;
	private java.lang.String content;

	public Checksum(){
		super();
		this.nameSpace="agent";
	}

	public String getObjectTypeName() {
		return "Checksum";
	}

	public java.lang.Boolean getDefEnable(){
		return Boolean.TRUE;
	}
	public java.lang.Boolean getOptEnable(){
		return this.enable;
	}
	public void setOptEnable(java.lang.Boolean value_){
		if(this.isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.enable=value_;
	}

    public java.lang.String getOptContent(){
		return this.content;
	}
    public void setOptContent(java.lang.String value_){
		if(this.isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.content=value_;
	}

	public int getObjectType(){
		return 328098;
	}

	public void validate() throws ValidationException{
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException{
	}

	/**
	 * Each call replaces the content rather than appending to it.
	 */
	public void putTextContent(java.lang.String tContent) throws SAXException{
		this.content=tContent;
	}

	/**
	 * Enable is true only for the exact text "1"; an absent attribute leaves the field unchanged,
	 * and any failure is rethrown as SAXException.
	 */
	public void initByAttributes(Attributes attris) throws SAXException{
		try{
			String value=attris.getValue("Enable");
			if(value!=null){
				this.enable=("1".equals(value));
			}
		}catch(RuntimeException ee){
			throw new SAXException(ee);
		}catch(Exception ex){
			throw new SAXException(ex);
		}
	}
	
	public void setReadonly(){
		super.setReadonly();
	}

    public void checkIntegrity() throws SAXException{
    }

	/**
	 * The element must be named exactly Checksum. Content comes from the node that
	 * XMLHelper.getTextNode returns, and it is left unchanged when that call gives null.
	 */
	public void importFromElement(Element element) throws ValidationException{
		if(!"Checksum".equals(element.getNodeName())){
			throw new ValidationException("Checksum: can't import element("+element.getNodeName()+")!");
		}
		String value=XMLHelper.getAttribute(element,"Enable");
		if(value!=null){
			this.enable=("1".equals(value));
		}
		Node childTextNode=XMLHelper.getTextNode(element);
		if(childTextNode!=null){
			this.content=childTextNode.getNodeValue();
		}
	}
		
	/**
	 * The text node is appended before any child elements, and Enable is written as "1" or "0"
	 * only when it is set.
	 */
	public Element exportToElement(Document doc) throws ValidationException{
			this.validate();
			Element element=doc.createElement("Checksum");
			if(this.enable!=null){
				element.setAttribute("Enable",this.enable.booleanValue()?"1":"0");
			}
			if(this.content!=null){
				Node n=doc.createTextNode(this.content);
				element.appendChild(n);
			}

			Vector<?> v = this.getChildren();
	    	for(int i=0;i<v.size();i++){
				Transportable t=(Transportable)v.get(i);
				Node n=t.exportToElement(doc);
	    		element.appendChild(n);
	    	}
		return element;
	}
	
	/**
	 * Example: with enable FALSE, no content and no children, this writes <Checksum Enable="0"
	 * NameSpace="agent"/>.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
		try{
			this.validate();

			StringBuffer strAttrs=new StringBuffer("<Checksum ");

			if(this.enable!=null){
				strAttrs.append("Enable=").append(this.enable.booleanValue()?"\"1\" ":"\"0\" ");
			}
			if(this.nameSpace!=null&&this.nameSpace.trim().length()>0){
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			StringBuffer strSimple=new StringBuffer(">");

			// With content present, the tag is closed, the content is passed through
			// AbstractSchema.checkXMLContent, and the end tag is written; the children branch
			// below is not reached.
			if(this.content!=null){
				strSimple.append(AbstractSchema.checkXMLContent(this.content));
				strSimple.append("</Checksum>");
			
				os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
				}else{

			boolean closed=false;

			Vector<?> v = this.getChildren();
			int cNum=v.size();
			// Without content, the same self-closing or child-writing logic as COEngine applies.
			if(cNum>0){
				os_for_xml_generating.write('>');
				closed=true;
	    	for(int i=0;i<v.size();i++){
				Transportable t=(Transportable)v.get(i);
		    		t.doSerialize(os_for_xml_generating);
	    	}
			}

			if(!closed){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}else{
				os_for_xml_generating.write("</Checksum>".getBytes("UTF-8"));
			}
			}
		}catch(IOException e){
			throw new ValidationException(e.getMessage());
		}
	}
}
