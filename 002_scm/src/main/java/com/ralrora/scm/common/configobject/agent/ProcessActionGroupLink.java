/*
 * Holds a single text value in the "agent" namespace and reads and writes it as the body of a
 * ProcessActionGroupLink element; no attributes are read and no child group is registered. The
 * text arrives through putTextContent during a SAX parse, or through importFromElement from a DOM
 * element. Both output paths call validate first, so a link whose content is null cannot be
 * written.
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

public class ProcessActionGroupLink extends AbstractSchema {
	private static final long serialVersionUID = 1L;
	private String content;
	public ProcessActionGroupLink(){
		nameSpace="agent";
	}
	public String getObjectTypeName() { return "ProcessActionGroupLink"; }
	public String getContent(){
		return content;
	}
	public void setContent(String value){
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.content=value;
	}

	//for abstract functions
	public int getObjectType(){ return 328087; }
	public void validate() throws ValidationException{
		// Only a null content is rejected here.
		if(this.content==null) throw new ValidationException("ProcessActionGroupLink: content is required!");
	}
	/**
	 * Parsed child objects and attributes are ignored; only the element's text reaches this
	 * object.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException{}
    public void putTextContent(String tContent) throws SAXException{
    	// Each call replaces the stored text rather than appending to it.
    	this.content=tContent;
    }
	public void initByAttributes(Attributes attris) throws SAXException{}
	public void setReadonly(){
		super.setReadonly();
		
	}
	public void checkIntegrity() throws SAXException{}
    public void importFromElement(Element element) throws ValidationException{
    	if (!"ProcessActionGroupLink".equals(element.getNodeName())) throw new ValidationException("ProcessActionGroupLink: can't import element(" + element.getNodeName() + ")!");
    	// The text node comes from XMLHelper.getTextNode. When that returns null the import fails
    	// and content keeps its previous value.
    	Node childTextNode=XMLHelper.getTextNode(element);
    	if (childTextNode==null) throw new ValidationException("ProcessActionGroupLink: content is require!");
    	this.content=childTextNode.getNodeValue();
	}
    public Element exportToElement(Document doc) throws ValidationException{
    	this.validate();
    	Element element = doc.createElement("ProcessActionGroupLink");
    	// The content becomes the element's first text node, and any children from getChildren are
    	// appended after it.
    	if (this.content!=null) {
    		Node n=doc.createTextNode(this.content);
    		element.appendChild(n);
    	}
    	Vector<?> v=this.getChildren();
    	for (int i=0; i<v.size(); i++) {
    		Transportable t=(Transportable)v.get(i);
    		element.appendChild(t.exportToElement(doc));
    	}
		return element;
	}
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
    	try{
	    	this.validate();
			StringBuffer strAttrs = new StringBuffer("<ProcessActionGroupLink ");
			if (this.nameSpace!=null&&this.nameSpace.trim().length()>0) strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
	    	os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
	    	// Because validate has already rejected a null content, the body is written on this
	    	// path. For nameSpace "agent" the output is <ProcessActionGroupLink
	    	// NameSpace="agent">, then the checked content, then the end tag, and the method
	    	// returns.
	    	StringBuffer strSimple=new StringBuffer(">");
	    	if (this.content!=null) {
	    		strSimple.append(AbstractSchema.checkXMLContent(this.content));
	            strSimple.append("</ProcessActionGroupLink>");
	            os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
	            return;
	    	}
			boolean closed=false;
			Vector<?> v=this.getChildren();
			int cNum=v.size();
			if (cNum>0) {
				os_for_xml_generating.write('>');
				closed=true;
				for (int i=0; i<v.size(); i++) {
					Transportable t=(Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			if (!closed) os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else os_for_xml_generating.write("</ProcessActionGroupLink>".getBytes("UTF-8"));
	    }catch(IOException e){
	    	throw new ValidationException(e.getMessage());
	    }
    }
}
