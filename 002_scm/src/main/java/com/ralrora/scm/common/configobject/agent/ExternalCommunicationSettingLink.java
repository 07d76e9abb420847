/*
 * Holds one required text value as a schema object in the agent namespace and moves it between
 * forms. SAX parsing feeds the text through putTextContent, and DOM import reads it from the
 * element's text node. Output goes either to a DOM element through exportToElement or to a UTF-8
 * byte stream through doSerialize. Both output paths call validate first, so a null content stops
 * output with a ValidationException. setContent refuses changes once the object is readonly, while
 * putTextContent and importFromElement assign the field directly without that check.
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

public class ExternalCommunicationSettingLink extends AbstractSchema {
	private static final long serialVersionUID = 1L;
	
	/**
	 * The element's text; it stays null until set, and validate rejects null.
	 */
	private String content;

	public ExternalCommunicationSettingLink() {
		this.nameSpace="agent";	
	}

	public String getObjectTypeName() {
		return "ExternalCommunicationSettingLink";	
	}
	
	public String getContent(){
		return content;	
	}

	/**
	 * Error is unchecked and sits outside Exception, so handlers that catch Exception do not catch
	 * this readonly refusal.
	 */
	public void setContent(String value) {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}	
		content = value;	
	}

	public int getObjectType() {
		return 327751;	
	}

	public void validate() throws ValidationException {
		if(this.content==null)
		throw new ValidationException("ExternalCommunicationSettingLink: content is required!");
	}

	public void placeSonObject(AbstractSchema sonObject)	throws SAXException {
		
	}

	/**
	 * Called during SAX parsing with the element's text; unlike setContent, it does not check
	 * isReadonly.
	 */
	public void putTextContent(String tContent) throws SAXException {
		content = tContent;	
	}

	public void initByAttributes(Attributes attris) throws SAXException {
			
	}

	public void setReadonly() {
		super.setReadonly();		
	}

	public void checkIntegrity() throws SAXException {
	     
	}

	/**
	 * Accepts only an element named exactly ExternalCommunicationSettingLink. The value comes from
	 * the text node XMLHelper.getTextNode returns, and a null node is an error, so an element
	 * without text cannot be imported.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if(!"ExternalCommunicationSettingLink".equals(element.getNodeName())) {
			throw new ValidationException("ExternalCommunicationSettingLink: can't import element("+element.getNodeName()+")!");	
		}
		Node childTextNode = XMLHelper.getTextNode(element);
		if(childTextNode==null)
		throw new ValidationException("ExternalCommunicationSettingLink: content is require!");
		
		content = childTextNode.getNodeValue();
			
	}

	/**
	 * Appends the text first and then each child's own exported element in getChildren order.
	 * validate runs before anything is created, so no element is built for a null content.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("ExternalCommunicationSettingLink");
			if(this.content!=null) {
				Node n = doc.createTextNode(this.content);
				element.appendChild(n);
			}
			Vector v = getChildren();
			for(int i=0; i<v.size(); i++) {
				Transportable t = (Transportable)v.get(i);
				element.appendChild(t.exportToElement(doc));	
			}	
			return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try{		
			this.validate();		
			// Output the start tag called ExternalCommunicationSettingLink;	
			StringBuffer strAttrs = new StringBuffer("<ExternalCommunicationSettingLink ");
				
			// The NameSpace attribute is written only for a non-blank namespace; with the
			// constructor's value this gives <ExternalCommunicationSettingLink NameSpace="agent".
			if(this.nameSpace!=null && this.nameSpace.trim().length()>0) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}					
			// Trimming drops the trailing space, so the open tag can be followed directly by > or
			// />.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));					
			// Output simple properties;
			StringBuffer strSimple = new StringBuffer(">");					
			// Writes the text escaped through checkXMLContent, then the closing tag, and returns
			// at once, so the child loop below does not run in this case.
			if(this.content!=null) {
				strSimple.append(AbstractSchema.checkXMLContent(this.content));
				strSimple.append("</ExternalCommunicationSettingLink>");
				os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
				return;
			}		
			// Output complex properties;
			boolean closed = false;			
			Vector v = getChildren();
			int cNum = v.size();
			if(cNum>0) {
				os_for_xml_generating.write('>');
				closed = true;
				for(int i=0; i<v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}		
			// Output the end tag called ExternalCommunicationSettingLink;		
			if(!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</ExternalCommunicationSettingLink>".getBytes("UTF-8"));
			}	
		} catch(IOException e) {
			// Stream failures are rethrown as ValidationException carrying only the message, so
			// callers handle one checked exception type.
			throw new ValidationException(e.getMessage());
		}	
	}

}
