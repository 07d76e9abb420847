/*
 * Represents one link element whose value is its text content, with two optional flags, Enable and
 * Include, that travel as "1" or "0" attributes. The content arrives through putTextContent during
 * SAX parsing, or from the element's text node in importFromElement. validate refuses to export or
 * serialize while the content is null. A null flag means the attribute was absent, and the
 * attribute is then left out of the output. getDefEnable and getDefInclude report TRUE for that
 * case. The object holds no child objects of its own and ignores any that the parser offers.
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

public class NetworkInterfaceGroupLink extends AbstractSchema{

	private static final long serialVersionUID = 1L;
	private Boolean enable;			//DEFAULT='1'
	private Boolean include;		//DEFAULT='1'
	private String content;			//simple content
	public NetworkInterfaceGroupLink(){
		super();
		this.nameSpace = "agent";
	}
	public String getObjectTypeName(){
		return "NetworkInterfaceGroupLink";
	}
	/**
	 * Returns TRUE whatever the state is. The stored flag is read with getOptEnable, which stays
	 * null until it is set or parsed.
	 */
	public Boolean getDefEnable(){
		return  Boolean.TRUE;
	}
	public Boolean getOptEnable(){
		return this.enable;
	}
	public void setOptEnable(Boolean value){
		if ( this.isReadonly() ){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.enable = value;
	}
	public Boolean getDefInclude(){
		return  Boolean.TRUE;
	}
	public Boolean getOptInclude(){
		return this.include;
	}
	public void setOptInclude(Boolean value){
		if ( this.isReadonly() ){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.include = value;
	}
	public String getContent(){
		return content;
	}
	public void setContent(String value){
		if ( this.isReadonly() ){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.content = value;
	}
    public int getObjectType(){
    	return 328016;
    }
	public void validate()
	throws ValidationException{
		if ( this.content == null ){
			throw new ValidationException(
				"NetworkInterfaceGroupLink: content is required!");
		}
	}
	public void placeSonObject(AbstractSchema sonObject)
	throws SAXException{
		//I don't have any sub-schema objects.
	}
	/**
	 * The parser delivers the element text here. Each call replaces the previous content rather
	 * than appending to it.
	 */
	public void putTextContent(String tContent)
	throws SAXException{
		this.content = tContent;
	}
	public void initByAttributes(Attributes attris)
	throws SAXException{
		try{
			// Only the exact string "1" counts as true: "1" gives TRUE, while "0", "true" or "yes"
			// all give FALSE. An absent attribute leaves the field as it was.
			String value = attris.getValue("Enable");
			if ( value != null ){	// 0 - disable, 1 - enable
				this.enable = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
			}
			value = attris.getValue("Include");
			if ( value != null ){	// 0 - exclude, 1 - include
				this.include = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
			}
		}catch(RuntimeException e){
			throw new SAXException(e);
		}catch(Exception e){
			throw new SAXException(e);
		}
	}
	public void setReadonly(){
		super.setReadonly();
	}
	public void checkIntegrity()
	throws SAXException{ }
	public void importFromElement(Element element)
	throws ValidationException{
		if ( !"NetworkInterfaceGroupLink".equals(element.getNodeName()) ){
			throw new ValidationException("NetworkInterfaceGroupLink: can't import element("+element.getNodeName()+")!");
		}
		String value = XMLHelper.getAttribute(element, "Enable");
		if ( value != null ){	// 0 - disable, 1 - enable
			this.enable = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
		}
		value = XMLHelper.getAttribute(element, "Include");
		if ( value != null ){	// 0 - exclude, 1 - include
			this.include = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
		}
    	// An element without a text node is rejected. Otherwise that node's value becomes the
    	// content, replacing any earlier one.
    	Node childTextNode = XMLHelper.getTextNode(element);
    	if ( childTextNode == null ){
    		throw new ValidationException("NetworkInterfaceGroupLink: content is require!");
    	}
    	this.content = childTextNode.getNodeValue();
    }
	public Element exportToElement(Document doc)
	throws ValidationException{
		this.validate();
		Element element = doc.createElement("NetworkInterfaceGroupLink");
		// Flags are written back only as "1" or "0", so an input of Enable="true" is stored as
		// FALSE and exported as Enable="0".
		if ( this.enable != null ){
			element.setAttribute("Enable", this.enable.booleanValue()?"1":"0");
		}
		if ( this.include != null ){
			element.setAttribute("Include", this.include.booleanValue()?"1":"0");
		}
		if ( this.content != null ){
			// The content goes into the text node unchanged, whereas doSerialize passes it through
			// AbstractSchema.checkXMLContent first.
			Node n = doc.createTextNode( this.content );
			element.appendChild( n );
		}
		Vector<?> v = this.getChildren();
		for(int i=0; i<v.size(); i++){
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}
	public void doSerialize(OutputStream os_for_xml_generating)
	throws ValidationException{
		try{
			this.validate();
			StringBuffer strAttrs = new StringBuffer();
			strAttrs.append("<NetworkInterfaceGroupLink ");
			if ( this.enable != null ){
				strAttrs.append("Enable=").append(this.enable.booleanValue()?"\"1\" ":"\"0\" ");	// 0 - disable, 1 - enable
			}
			if ( this.include != null ){
				strAttrs.append("Include=").append(this.include.booleanValue()?"\"1\" ":"\"0\" ");	// 0 - exclude, 1 - include
			}
			if ( this.nameSpace != null && this.nameSpace.trim().length() > 0 ){
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}
			os_for_xml_generating.write( strAttrs.toString().trim().getBytes("UTF-8") );
			// When content is set, the element is finished here and the method returns. For
			// example, Enable TRUE, no Include and content "eth0" give <NetworkInterfaceGroupLink
			// Enable="1" NameSpace="agent"> followed by the checked content and
			// </NetworkInterfaceGroupLink>.
			StringBuffer strSimple = new StringBuffer(">");
			if ( this.content != null ){
				strSimple.append( AbstractSchema.checkXMLContent(this.content) );
				strSimple.append("</NetworkInterfaceGroupLink>");
				os_for_xml_generating.write( strSimple.toString().getBytes("UTF-8") );
				return;
			}
			int cNum = 0;
			boolean closed = false;
			Vector<?> v = this.getChildren();
			cNum += v.size();
			if ( cNum > 0 ){
				os_for_xml_generating.write( '>' );
				closed = true;
				for(int i=0; i<v.size(); i++){
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			if ( !closed ){
				os_for_xml_generating.write( "/>".getBytes("UTF-8") );
			}else{
				os_for_xml_generating.write( "</NetworkInterfaceGroupLink>".getBytes("UTF-8") );
			}
		}catch(IOException e){
			throw new ValidationException(e.getMessage());
		}
	}
}
