/*
 * Holds one text value as the body of a ServiceGroupLink element, with no attributes and no
 * registered child group. The text arrives through putTextContent on the SAX route or from the
 * element's text node in importFromElement. It leaves through exportToElement or doSerialize, and
 * both call validate first, so a null content stops any output.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;

public class ServiceGroupLink extends AbstractSchema {

	private static final long serialVersionUID = 1L;

	private String content;



	public ServiceGroupLink()
	{
		nameSpace = "agent";
	}

	public java.lang.String getObjectTypeName()
	{
		return "ServiceGroupLink";
	}

	public java.lang.String getContent()
	{
		return content;
	}

	public void setContent(java.lang.String value)
	{
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		content = value;
	}



	public int getObjectType()
	{
		return 0x50161;
	}

	public void validate() throws com.ralrora.scm.common.configobject.ValidationException
	{

		// Only null is rejected; an empty string passes validation.
		if (content == null) {
			throw new com.ralrora.scm.common.configobject.ValidationException("ServiceGroupLink: content is required!");
		}
	}

	/**
	 * No child types are accepted here; any object handed in is dropped.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws org.xml.sax.SAXException
	{

	}

	public void putTextContent(String tContent) throws org.xml.sax.SAXException
	{
		// Each call replaces the stored text rather than appending to it.
		content = tContent;
	}

	public void initByAttributes(org.xml.sax.Attributes attris) throws org.xml.sax.SAXException
	{
	}

	public void setReadonly()
	{
		super.setReadonly();
	}

	public void checkIntegrity() throws org.xml.sax.SAXException
	{
	}

	public void importFromElement(org.w3c.dom.Element element) throws com.ralrora.scm.common.configobject.ValidationException
	{
		if (!"ServiceGroupLink".equals(element.getNodeName())) {
			throw new com.ralrora.scm.common.configobject.ValidationException("ServiceGroupLink: can't import element(" + element.getNodeName() + ")!");
		}
		// The content is taken from the node that XMLHelper.getTextNode returns. When there is no
		// such node, the import fails instead of leaving the content null.
		org.w3c.dom.Node childTextNode = com.ralrora.scm.common.configobject.XMLHelper.getTextNode(element);
		if (childTextNode == null) {
			throw new com.ralrora.scm.common.configobject.ValidationException("ServiceGroupLink: content is require!");
		}
		content = childTextNode.getNodeValue();

	}

	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws com.ralrora.scm.common.configobject.ValidationException
	{
		validate();
		org.w3c.dom.Element element = doc.createElement("ServiceGroupLink");
		// The text becomes a DOM text node; the loop below then appends whatever getChildren
		// returns after it.
		if (content != null) {
			org.w3c.dom.Node n = doc.createTextNode(content);
			element.appendChild(n);
		}
		java.util.Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			com.ralrora.scm.common.configobject.Transportable t =
				(com.ralrora.scm.common.configobject.Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	public void doSerialize(java.io.OutputStream os_for_xml_generating) throws com.ralrora.scm.common.configobject.ValidationException {
		try {
			validate();
			// Example: content "svc-a" with nameSpace "agent" writes <ServiceGroupLink
			// NameSpace="agent">svc-a</ServiceGroupLink>, provided checkXMLContent returns the
			// text unchanged.
			StringBuffer strAttrs = new StringBuffer("<ServiceGroupLink ");
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			os_for_xml_generating.write((strAttrs.toString().trim().getBytes("UTF-8")));
			StringBuffer strSimple = new StringBuffer(">");
			if (content != null) {
				strSimple.append(com.ralrora.scm.common.configobject.AbstractSchema.checkXMLContent(content));
				strSimple.append("</ServiceGroupLink>");
				os_for_xml_generating.write((strSimple.toString()).getBytes("UTF-8"));
				// Returns right after writing the closing tag, so the child loop in the other
				// branch is not reached on this path.
				return ;
			} else {
			boolean closed = false;
			java.util.Vector<?> v = getChildren();
			int cNum = v.size();
			if (cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					com.ralrora.scm.common.configobject.Transportable t =
						(com.ralrora.scm.common.configobject.Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</ServiceGroupLink>".getBytes("UTF-8"));
			}
			}
		}
		catch (java.io.IOException e) {
			// An IOException from the stream becomes a ValidationException that keeps only its
			// message text.
			throw new com.ralrora.scm.common.configobject.ValidationException(e.getMessage());
		}
	}
}
