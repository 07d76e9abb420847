/*
 * Represents a Group element in the rpc namespace whose only data is its text content, which
 * validate requires to be non-null. The SAX path stores text through putTextContent and ignores
 * attributes, while the DOM path takes the element's text node. Both output paths write that text
 * as the element body, and the stream path passes it through checkXMLContent first.
 */
package com.ralrora.scm.common.configobject.rpc;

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

public class Group extends AbstractSchema {
	private static final long serialVersionUID = 1L;

	public Group() {
		nameSpace = "rpc";
	}

	public String getObjectTypeName() {
		return "Group";
	}

	private String content;

	/**
	 * Get the value of the content.
	 */
	public String getContent() {
		return content;
	}

	/**
	 * Set the value of the content.
	 */
	public void setContent(String pContent) {
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		content = pContent;
	}

	public int getObjectType() {
		return 262219;
	}

	public void validate() throws ValidationException {
		if(content == null){
			throw new ValidationException("Group: content is required!");
		}

	}


	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		//leaf node will do nothing here
	}


	/**
	 * Each call replaces the stored text rather than appending, so if this is called more than
	 * once only the last text is kept.
	 */
	public void putTextContent(String tContent) throws SAXException {
		content = tContent;
	}

	/**
	 * Attributes on the element are ignored, including the NameSpace attribute that doSerialize
	 * writes.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {

	}


	public void setReadonly() {
		super.setReadonly();
	}

	public void checkIntegrity() throws SAXException {

	}

	public void importFromElement(Element element) throws ValidationException {
		if (!"Group".equals(element.getNodeName())) {
			throw new ValidationException("Group: can't import element(" + element.getNodeName() + ")!");
		}
		// A Group element with no text node, such as <Group/>, fails here.
		Node childTextNode = XMLHelper.getTextNode(element);
		if(childTextNode == null){
			throw new ValidationException("Group: content is require!");
		}
		this.content = childTextNode.getNodeValue();
	}

	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("Group");
		if(content != null){
			// The DOM text node holds the raw string; escaping is left to whatever later
			// serialises the document.
			Node n = doc.createTextNode(content);
			element.appendChild(n);
		}

		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try {
			validate();

			StringBuffer strAttrs = new StringBuffer("<Group ");

			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			// With content present the stream receives the open tag, then '>', the checked content
			// and </Group>, and the method returns before the child handling below.
			StringBuffer strSimple = new StringBuffer(">");
			if(content != null){

				strSimple.append(checkXMLContent(content));

				strSimple.append("</Group>");
				os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
				return;
			}

			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			if(cNum > 0){//has child
				os_for_xml_generating.write('>');
				closed = true;

				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			if(!closed){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else{
				os_for_xml_generating.write("</Group>".getBytes("UTF-8"));
			}
		}
		catch (IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}
}
