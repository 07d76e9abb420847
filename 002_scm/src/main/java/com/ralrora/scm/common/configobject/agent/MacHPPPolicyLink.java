/*
 * Holds one required text value for a MacHPPPolicyLink element, which has no attributes. The text
 * arrives from SAX character content (putTextContent) or from a DOM text node. It is written back
 * as element text in both the DOM and the streamed form, and validate rejects a null value before
 * either output is produced.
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

public class MacHPPPolicyLink extends AbstractSchema {      

    

    

    private static final long serialVersionUID = 1L;
    

    /**
     * Element text; validate requires it to be non-null before any export.
     */
    private String content;   

    
   
    public MacHPPPolicyLink() {
        nameSpace = "agent";
    }
   
    

    public String getObjectTypeName() {
        return "MacHPPPolicyLink";
    }
 

    public String getContent(){
    	return this.content;
    }
    
    public void setContent(String value){
    	if(isReadonly()){
    		throw new Error("The schema object is got by readonly, can't be changed!"); 
    	}
    	this.content = value;
    }
    

	@Override
	public int getObjectType() {
		return 327808;
	}

	public void validate() throws ValidationException {

		if(this.content==null)
			throw new ValidationException("MacHPPPolicyLink: content is required!");

	}


	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
	
		
	}


	/**
	 * Assigns directly with no read-only guard; each call replaces the previous text.
	 */
	public void putTextContent(String tContent) throws SAXException {
		this.content = tContent;
		
	}


	public void initByAttributes(Attributes attris) throws SAXException {
		// no attribute define
	}


	public void setReadonly(){
		super.setReadonly();

	}


	public void checkIntegrity() throws SAXException {

		
	}


	/**
	 * The element name must match exactly, and it must have a text node found by
	 * XMLHelper.getTextNode; otherwise a ValidationException is thrown.
	 */
	public void importFromElement(Element element) throws ValidationException{
		if(!"MacHPPPolicyLink".equals(element.getNodeName()))
			throw new ValidationException("MacHPPPolicyLink: can't import element(" + element.getNodeName()+ ")!");
		
		
	    Node childTextNode = XMLHelper.getTextNode(element);
	    if(childTextNode == null)
	    	throw new ValidationException("MacHPPPolicyLink: content is require!");
	    this.content = childTextNode.getNodeValue();
		
	}

	/**
	 * Because validate runs first, content is non-null by the time it is added as a text node.
	 */
	public Element exportToElement(Document doc) throws ValidationException{
		validate();
		Element element = doc.createElement("MacHPPPolicyLink");
	
		if(this.content != null){
			Node n = doc.createTextNode(this.content);
			element.appendChild(n);
		}
		
		
		Vector v = this.getChildren();
		for(int i=0; i< v.size(); i++){
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		
		return element;
		
		
	}


	/**
	 * With the default namespace, this writes <MacHPPPolicyLink NameSpace="agent">, then the
	 * content passed through checkXMLContent, then </MacHPPPolicyLink>, and returns early. The
	 * trim removes the space before '>'.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try{
			validate();
			
			StringBuffer strAttrs = new StringBuffer("<MacHPPPolicyLink ");
		
			if(this.nameSpace != null && this.nameSpace.trim().length()>0){
				strAttrs.append("NameSpace").append("=\"").append(this.nameSpace).append("\" ");
			} 
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			StringBuffer strSimple = new StringBuffer(">");
			if(this.content != null){
				strSimple.append(AbstractSchema.checkXMLContent(this.content));
				strSimple.append("</MacHPPPolicyLink>");
				os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
				return;
			}
			boolean closed = false;
			
			Vector v = this.getChildren();
			int cNum = v.size();
			
			if(cNum>0){
				os_for_xml_generating.write('>');
				closed = true;
				for(int i=0; i< v.size(); i++){
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			if(!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else{
				os_for_xml_generating.write("</MacHPPPolicyLink>".getBytes("UTF-8"));
			}
		}catch(IOException e){
			// Only the IOException message text is kept.
			throw new ValidationException(e.getMessage());
		}
	}
}
