/*
 * Holds an optional text value for a Times element in the agent namespace; it reads no attributes
 * and registers no child group in its constructor. Text arrives through putTextContent during SAX
 * parsing, or from the text node XMLHelper.getTextNode finds in importFromElement. It leaves as a
 * text node in exportToElement, or as character data passed through checkXMLContent in
 * doSerialize.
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

public class Times extends AbstractSchema {
    private static final long serialVersionUID = 1L;

	private String content;

	

    // Constructor
	public Times() {
		 this.nameSpace="agent";
		 
		 
	}
	public String getObjectTypeName() {
		return "Times";
	}

    /**
     *
     * @return String
     */
	public String getOptContent() {
		 return content;
	}
    /**
     * Set object value
     *
     * @param newVal
     */
	public void setOptContent(String newVal) {
        if (this.isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }

        content=newVal;
	}

	/**
	 * method for getting object type ID
	 */
	public int getObjectType() {
		return 328043;
	}

	public void validate() throws ValidationException {

	    
		
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		
	}
	public void putTextContent(String tContent) throws SAXException {
		// Each call replaces the stored value, so if it is called more than once for one element
		// only the last piece is kept.
		this.content=tContent;
	}

	public void initByAttributes(Attributes attris) throws SAXException {
	}

    /**
     * Mark this object as read-only
     */
    public void setReadonly() {
    	super.setReadonly();
    }

	public void checkIntegrity() throws SAXException {
		
	}

	public void importFromElement(Element element) throws ValidationException {
		if(! "Times".equals(element.getNodeName())){
			throw new ValidationException("Times: can't import element("+element.getNodeName()+")!");
		}
		Node childTextNode=XMLHelper.getTextNode(element);
		// Without a text node the content is left as it was, so a value set earlier survives the
		// import.
		if(childTextNode!=null){
			this.content=childTextNode.getNodeValue();
		}
		
	}
	public Element exportToElement(Document doc) throws ValidationException {
		this.validate();
		Element element=doc.createElement("Times");
		// Null content yields an empty Times element; an empty string still adds an empty text
		// node.
		if(this.content!=null){
			Node n=doc.createTextNode(this.content);
			element.appendChild(n);
		}

		Vector<?> v=this.getChildren();
		for(int i=0;i<v.size();i++){
			Transportable t=(Transportable)(v.get(i));
			element.appendChild(t.exportToElement(doc));
		}
		
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
		try {
			this.validate();
			StringBuffer strAttrs=new StringBuffer("<Times ");
			
			if(this.nameSpace!=null && this.nameSpace.trim().length()>0){
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			// When content is set the element is finished here and the child loop below is
			// skipped. Content "8" with namespace "agent" gives <Times
			// NameSpace="agent">8</Times>.
			StringBuffer strSimple=new StringBuffer(">");
			if(this.content!=null){
				strSimple.append(AbstractSchema.checkXMLContent(this.content));
				strSimple.append("</Times>");

				os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
				return;
			}
			
			boolean closed=false;
			Vector<?> v=this.getChildren();
			int cNum=v.size();
			if(cNum>0){
				os_for_xml_generating.write('>');
				closed=true;
				
				for(int i=0;i<v.size();i++){
					Transportable t=(Transportable)(v.get(i));
					t.doSerialize(os_for_xml_generating);
				}
			}
			
			// With null content and no children the output is a self-closed tag, for example
			// <Times NameSpace="agent"/>.
			if(!closed){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}else{
				os_for_xml_generating.write("</Times>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// The IOException becomes a ValidationException carrying only its message; anything
			// already written stays on the stream.
			throw new ValidationException(e.getMessage());
		}
	}
}
