/*
 * Carries a single required text value as the body of a SharingSettingLink element and converts it
 * to and from XML. The SAX path fills it through putTextContent and ignores attributes. The DOM
 * path reads the element's text node. Both writers call validate, so a null content is never
 * written. The class has no attributes of its own; NameSpace is added only by doSerialize.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.util.Vector;

public class SharingSettingLink extends AbstractSchema {
	
	private static final long serialVersionUID = 1;
	
	private String  content;

	public SharingSettingLink () {
	    super();
	    nameSpace = "agent";
		
	}
	
	public String getObjectTypeName(){
		return "SharingSettingLink";
	}
	
	public String getContent() {
		return content;
	}
	/**
	 * Refuses changes after setReadonly by throwing an Error.
	 */
	public void setContent(String value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		content = value;
	}
	
	public int getObjectType() {
		return 327717;
	}
	
	public void validate () throws ValidationException {
		if ( (content == null)  ) {
			throw new ValidationException("SharingSettingLink: content is required!");
		}
	}

	
	public void placeSonObject(AbstractSchema sonObject)
		throws org.xml.sax.SAXException {
		
	}

	
	public void putTextContent(String tContent) throws org.xml.sax.SAXException {
		// Stores the parser's text as given and skips the readonly check that setContent applies.
		content = tContent;
	}

	
	/**
	 * Attributes on the element are not read; the value comes only from its text.
	 */
	public void initByAttributes(org.xml.sax.Attributes attris)
		throws org.xml.sax.SAXException {
	}

	public void setReadonly() {
		super.setReadonly();
	}
	
	public void checkIntegrity() throws org.xml.sax.SAXException {
		
	}
	
	public void importFromElement(org.w3c.dom.Element element) throws ValidationException{

	    if (!"SharingSettingLink".equals(element.getNodeName())) {
	        throw new ValidationException("SharingSettingLink: can't import element("+element.getNodeName()+")!");
	    }
	    
	    // When getTextNode finds no text node the import fails, so an imported link never has null
	    // content.
	    org.w3c.dom.Node childTextNode = XMLHelper.getTextNode(element);
	    if (childTextNode == null)
	        throw new ValidationException("SharingSettingLink: content is require!");
	    
	    content = childTextNode.getNodeValue();
	}
	
	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws ValidationException{
	    validate();
		
	    org.w3c.dom.Element element = doc.createElement("SharingSettingLink");
	    
	    // Always true here because validate ran first; the text node becomes the element's first
	    // child, ahead of any nested children.
	    if (content != null) {
	        org.w3c.dom.Node n = doc.createTextNode(content);
	        element.appendChild(n);
	    }
	    
	    Vector<?> v = getChildren();
	    for (int i=0;i<v.size();i++) {
	        Transportable t = (Transportable) v.get(i);
	        element.appendChild(t.exportToElement(doc));
	    }

	    return element;
	}
	
	public void doSerialize(java.io.OutputStream os_for_xml_generating) throws ValidationException {
		
	    try {
	        
	        validate();
	        
	        StringBuffer strAttrs = new StringBuffer();
	        strAttrs.append("<SharingSettingLink ");

	        if ((nameSpace != null) && (nameSpace.trim().length() > 0)) {
	        	strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
	        }
	        os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
	        
	        // The buffer starts with the '>' that closes the start tag, so content and end tag go
	        // out in one write: for content "x" the stream receives <SharingSettingLink
	        // NameSpace="agent">, then the checked "x", then </SharingSettingLink>.
	        StringBuffer strSimple = new StringBuffer(">");
	        
	        if (content != null) {
	            strSimple.append(AbstractSchema.checkXMLContent(content));
	            strSimple.append("</SharingSettingLink>");
	            os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
	            // Returning here means nested children are not serialized whenever content is set,
	            // although exportToElement includes them.
	            return;
	        }
	        
	        boolean closed = false;

		    Vector<?> v = getChildren();
		    int cNum = v.size();
		    if (cNum>0) {
		        os_for_xml_generating.write('>');
		        closed = true;
		        for (int i=0;i<v.size();i++) {
		            Transportable t = (Transportable) v.get(i);
		            t.doSerialize(os_for_xml_generating);
		        }
		        
		    }

	        // Self-closes when no children were written.
	        if (!closed) {
	            os_for_xml_generating.write("/>".getBytes("UTF-8"));
	        } else {
	            os_for_xml_generating.write("</SharingSettingLink>".getBytes("UTF-8"));
	        }
	        
	    } catch (java.io.IOException ioex) {
	        // Only the I/O error's message is passed on.
	        throw new ValidationException(ioex.getMessage());
	    } 
	    
	}

}
