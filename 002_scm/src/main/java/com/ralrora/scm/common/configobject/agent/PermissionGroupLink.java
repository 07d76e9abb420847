/*
 * Holds a single text value, with no attributes and no child groups registered, and converts it
 * between XML and the content field. The SAX path sets the value through putTextContent, while
 * importFromElement reads it from the element's text node. validate rejects null content before
 * either export method writes anything.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

public class PermissionGroupLink extends com.ralrora.scm.common.configobject.AbstractSchema {

	private static final long serialVersionUID = 1;

	private String content;

	public PermissionGroupLink() {
		nameSpace = "agent";
	}

	public String getObjectTypeName() {
		return "PermissionGroupLink";
	}

	public String getContent() {
		return content;
	}

	public void setContent(String value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		content = value;
	}

	public int getObjectType() {
		return 328081;
	}

	public void validate() throws com.ralrora.scm.common.configobject.ValidationException {
		if (content == null) {
			throw new com.ralrora.scm.common.configobject.ValidationException("PermissionGroupLink: content is required!");
		}
	}

	public void placeSonObject(com.ralrora.scm.common.configobject.AbstractSchema sonObject) throws org.xml.sax.SAXException {
	}

	/**
	 * Each call replaces the stored content rather than appending to it. Unlike setContent, it has
	 * no read-only check.
	 */
	public void putTextContent(java.lang.String tContent) throws org.xml.sax.SAXException {
		content = tContent;
	}

	public void initByAttributes(org.xml.sax.Attributes attris) throws org.xml.sax.SAXException {
	}

	public void setReadonly() {
		super.setReadonly();

	}

	public void checkIntegrity() throws org.xml.sax.SAXException {
	}

	/**
	 * Content is taken from the node that XMLHelper.getTextNode returns; an element without one is
	 * rejected.
	 */
	public void importFromElement(org.w3c.dom.Element element) throws com.ralrora.scm.common.configobject.ValidationException {
		if (!"PermissionGroupLink".equals(element.getNodeName())) {
			throw new com.ralrora.scm.common.configobject.ValidationException("PermissionGroupLink: can't import element(" + element.getNodeName() + ")!");
		}

		org.w3c.dom.Node childTextNode = com.ralrora.scm.common.configobject.XMLHelper.getTextNode(element);
		if (childTextNode == null) {
			throw new com.ralrora.scm.common.configobject.ValidationException("PermissionGroupLink: content is require!");
		}
		content = childTextNode.getNodeValue();
	}

	/**
	 * The content becomes a single text node inside the element.
	 */
	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws com.ralrora.scm.common.configobject.ValidationException {
		validate();

		org.w3c.dom.Element element = doc.createElement("PermissionGroupLink");
		if (content != null) {
			org.w3c.dom.Node n = doc.createTextNode(content);
			element.appendChild(n);
		}
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws com.ralrora.scm.common.configobject.ValidationException {
		try {
			validate();

			StringBuffer strAttrs = new StringBuffer("<PermissionGroupLink ");
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			// When content is present, this one write emits the '>' that ends the start tag, the
			// text after checkXMLContent, and the end tag. The output takes the form
			// <PermissionGroupLink NameSpace="agent">text</PermissionGroupLink>.
			StringBuffer strSimple = new StringBuffer(">");
			if (content != null) {
				strSimple.append(AbstractSchema.checkXMLContent(content));
				strSimple.append("</PermissionGroupLink>");
				os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
			} else {
				boolean closed = false;
				Vector<?> v = getChildren();
				int cNum = v.size();
				if (cNum > 0) {
					os_for_xml_generating.write('>');
					closed = true;
					for (int i = 0; i < v.size(); i++) {
						Transportable t = (Transportable) v.get(i);
						t.doSerialize(os_for_xml_generating);
					}
				}
				if (!closed) {
					os_for_xml_generating.write("/>".getBytes("UTF-8"));
				} else {
					os_for_xml_generating.write("</PermissionGroupLink>".getBytes("UTF-8"));
				}
			}
		} catch (IOException e) {
			throw new com.ralrora.scm.common.configobject.ValidationException(e.getMessage());
		}
	}
}
