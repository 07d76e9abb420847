/*
 * Holds one required text value as an agent-namespace schema object and moves it between three
 * forms: a DOM element read by importFromElement, a DOM element built by exportToElement, and
 * UTF-8 XML bytes written by doSerialize. Both output paths call validate first, so a null content
 * stops them with a ValidationException before anything is built or written. During SAX parsing
 * the text arrives through putTextContent, while initByAttributes and placeSonObject leave the
 * object unchanged.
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

public class ProcessPermissionsGroupLinkEx extends AbstractSchema {

	private static final long serialVersionUID = 1L;

	private String content;

	public ProcessPermissionsGroupLinkEx() {
		nameSpace = "agent";
	}

	public String getObjectTypeName() {
		return "ProcessPermissionsGroupLinkEx";
	}

	public String getContent() {
		return content;
	}

	/**
	 * Throws an Error once setReadonly has been called, so a write to a frozen object fails as an
	 * unchecked Error rather than a ValidationException.
	 */
	public void setContent(String value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.content = value;
	}

	public int getObjectType() {
		return 328023;
	}

	@Override
	public void validate() throws ValidationException {
		// Only null fails. An empty string passes and is written as an element with no text:
		// doSerialize produces <ProcessPermissionsGroupLinkEx
		// NameSpace="agent"></ProcessPermissionsGroupLinkEx>.
		if (this.content == null) {
			throw new ValidationException("ProcessPermissionsGroupLinkEx: content is required!");
		}
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
	}

	/**
	 * Parser hook: stores the text as given and replaces any earlier value.
	 */
	public void putTextContent(String tContent) throws SAXException {
		this.content = tContent;
	}

	public void initByAttributes(Attributes attris) throws SAXException {
	}

	@Override
	public void setReadonly() {
		super.setReadonly();
	}

	@Override
	public void checkIntegrity() throws SAXException {
	}

	@Override
	public void importFromElement(Element element) throws ValidationException {
		// The tag name must match exactly, and a mismatch is refused before any field changes.
		if (!"ProcessPermissionsGroupLinkEx".equals(element.getNodeName())) {
			throw new ValidationException("ProcessPermissionsGroupLinkEx: can't import element(" + element.getNodeName()
					+ ")!");
		}

		Node childTextNode = XMLHelper.getTextNode(element);

		// An element with no text child counts as missing content, and the previous content is
		// kept.
		if (childTextNode == null) {
			throw new ValidationException("ProcessPermissionsGroupLinkEx: content is require!");
		}
		this.content = childTextNode.getNodeValue();
	}

	@Override
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("ProcessPermissionsGroupLinkEx");

		if (this.content != null) {
			Node n = doc.createTextNode(this.content);
			element.appendChild(n);
		}

		// put all the children
		Vector v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	@Override
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try {
			validate();
			StringBuffer strAttrs = new StringBuffer("<ProcessPermissionsGroupLinkEx ");

			// A null or blank namespace adds no attribute. The trailing space is trimmed before
			// writing, so with nameSpace "agent" the bytes so far are
			// <ProcessPermissionsGroupLinkEx NameSpace="agent".
			if (this.nameSpace != null && this.nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			StringBuffer strSimple = new StringBuffer(">");

			// With content set, the text passes through checkXMLContent and the element is closed
			// here, so content "abc" ends the output with >abc</ProcessPermissionsGroupLinkEx>,
			// and the method returns before the child loop.
			if (this.content != null) {
				strSimple.append(checkXMLContent(this.content));
				strSimple.append("</ProcessPermissionsGroupLinkEx>");
				os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
				return;
			}

			boolean closed = false;

			Vector vSon = getChildren();
			int cNum = vSon.size();
			if (cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < vSon.size(); i++) {
					Transportable t = (Transportable) vSon.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}

			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</ProcessPermissionsGroupLinkEx>".getBytes("UTF-8"));
		} catch (IOException e) {
			// Callers see an I/O failure as a ValidationException carrying the IOException's
			// message.
			throw new ValidationException(e.getMessage());
		}
	}
}
