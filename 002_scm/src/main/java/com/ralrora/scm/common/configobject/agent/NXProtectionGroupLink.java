/*
 * Maps one NXProtectionGroupLink XML element, whose only data is its text content, to and from an
 * object holding that text. The text arrives through putTextContent on the SAX path or
 * importFromElement on the DOM path. It leaves through exportToElement or doSerialize, and both
 * refuse to write when the content is null.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This class define the object type NXProtectionGroupLink
 */
public class NXProtectionGroupLink extends AbstractSchema {
	/**
	 * Universal Version Ident for Object Streaming
	 */
	private static final long serialVersionUID = 1L;

	public NXProtectionGroupLink() {
		// doSerialize writes this value as the NameSpace attribute.
		nameSpace = "agent";
	}
	public String getObjectTypeName() {
		return "NXProtectionGroupLink";
	}
	/**
	 * Get The required property
	 */
	private String content;
	public String getContent() {
		return content;
	}
	/**
	 * Set The Required property
	 */
	public void setContent(String value) {
		if (isReadonly()) {
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		
		content = value;
	}
	
	/*
	 * Define Object Type ID
	 */ 
	public int getObjectType() {
		// This is the type ID for this object; it differs from NXProtectionGroup's 328118.
		return 327752;
	}

	/**
	 * Implement the vailidate method
	 */
	public void validate() throws ValidationException {
		//check the required property
		if(this.content == null) {
			// Content is the only required value; an empty string passes, and only null fails.
			throw new ValidationException("NXProtectionGroupLink: content is required!");
		}
	}

	/**
	 * Implement placeSonObject
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
	}

	/**
	 * Implement putTextContent
	 */
	public void putTextContent(String tContent) throws SAXException {
		// The SAX parser's text replaces any earlier content without a read-only check.
		this.content = tContent;
	}

	/**
	 * Implement initByAttributes
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
	}

	/*
	 * set itself readonly
	 */
	public void setReadonly() {
		super.setReadonly();

	}
	
	/*
	 * Check if the ChildObject of the Object is valid
	 */
	public void checkIntegrity() throws SAXException {
		
	}

	/**
	 * Import from xml element
	 */
	public void importFromElement(Element element) throws ValidationException{
		if(!"NXProtectionGroupLink".equals(element.getNodeName())) {
			throw new ValidationException("NXProtectionGroupLink: can't import element(" + element.getNodeName() + ")!");
		}
		//Get POE value for Required property
		Node childTextNode = XMLHelper.getTextNode(element);
		// An element with no text node, such as <NXProtectionGroupLink/>, is rejected.
		if(childTextNode == null) {
			 throw new ValidationException("NXProtectionGroupLink: content is require!");
		}
		content = childTextNode.getNodeValue();
	}

	/*
	 * Export to a xml element
	 */
	public Element exportToElement(Document doc) throws ValidationException{
		this.validate();
		Element element = doc.createElement("NXProtectionGroupLink");
		//Add the Required Property
		if(this.content != null) {
			// The DOM text node carries the raw content; the DOM layer escapes it, so
			// checkXMLContent is not used here.
			Node n = doc.createTextNode(content);
			element.appendChild(n);
		}

		Transportable t = null;

		java.util.Vector<?> v = this.getChildren();
		for(int i=0; i<v.size(); i++) {
			t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		return element;
	}

	/**
	 * Export to an OutputStream
	 */
	 public void doSerialize(java.io.OutputStream os_for_xml_generating) throws ValidationException {
		try {
			this.validate();
			StringBuffer strAttrs = new StringBuffer("<NXProtectionGroupLink ");
			//Output the NameSpace Attribute
			if(nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=" + "\"" + nameSpace + "\" ");
			}
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			StringBuffer strSimple = new StringBuffer(">");
			// Content set gives the whole element at once and returns early, skipping the child
			// loop. For example, content pg1 writes <NXProtectionGroupLink
			// NameSpace="agent">pg1</NXProtectionGroupLink>.
			if(this.content != null) {
				strSimple.append(checkXMLContent(content));
				strSimple.append("</NXProtectionGroupLink>");
				os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
				return;
			}
			boolean closed = false;
			Transportable t = null;
			java.util.Vector<?> v = this.getChildren();
			int cNum = v.size();
			if(cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for(int i=0; i<v.size(); i++) {
					t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}

			// Without children the tag self-closes with />; with children the closing tag follows
			// them.
			if(!closed) { os_for_xml_generating.write("/>".getBytes("UTF-8")); }
			else { os_for_xml_generating.write("</NXProtectionGroupLink>".getBytes("UTF-8")); }
			}
			catch (IOException e) {
				// Only the message of the IOException survives the conversion.
				throw new ValidationException(e.getMessage());
			}
		} 
}
