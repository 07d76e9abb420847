/*
 * Models a HiCOMMENT element that carries only optional text, with no attributes and no typed
 * children. Text comes in through putTextContent from a SAX-style parser, or from the element's
 * text node in importFromElement. It goes out through exportToElement as a text node, or through
 * doSerialize as character data escaped by checkXMLContent. validate accepts every state, so
 * export never fails validation.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.OutputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class HiCOMMENT extends AbstractSchema {
	private static final long serialVersionUID = 1L;

	// content
	private String content;

	public HiCOMMENT() {
		super();
		nameSpace = "agent";
	}

	public String getObjectTypeName() {
		return "HiCOMMENT";
	}

	public String getOptContent() {
		return content;
	}

	public void setOptContent(String value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");

		content = value;
	}

	public int getObjectType() {
		return 328218;
	}

	public void validate() throws ValidationException {
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// do nothing because I don't have children
	}

	public void putTextContent(String tContent) throws SAXException {
		// This replaces any earlier text, so if it is called more than once only the last piece is
		// kept.
		content = tContent;
	}

	public void initByAttributes(Attributes attris) throws SAXException {
		// do nothing because I don't have attributes
	}

	public void setReadonly() {
		super.setReadonly();

	}

	public void checkIntegrity() throws SAXException {
	}

	public void importFromElement(org.w3c.dom.Element element)
			throws ValidationException {
		String nodeName = element.getNodeName();
		if (!"HiCOMMENT".equals(nodeName))
			throw new ValidationException("HiCOMMENT: can't import element("
					+ nodeName + ")!");

		org.w3c.dom.Node childTextNode = XMLHelper.getTextNode(element);

		// When the element has no text node, content keeps whatever value it had before.
		if (childTextNode != null) {
			content = childTextNode.getNodeValue();
		}
	}

	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		org.w3c.dom.Element element = doc.createElement("HiCOMMENT");

		// Unlike doSerialize, this path appends both the text node and any children, and it adds
		// no NameSpace attribute.
		if (content != null) {
			org.w3c.dom.Node n = doc.createTextNode(content);
			element.appendChild(n);
		}

		java.util.Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		try {
			validate();

			// Write HiCOMMENT Tag
			StringBuffer strAttrs = new StringBuffer("<HiCOMMENT ");

			if (nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace)
						.append("\" ");

			os_for_xml_generating
					.write(strAttrs.toString().trim().getBytes("UTF-8"));

			StringBuffer strSimple = new StringBuffer(">");

			// On output, text and children exclude each other: with content set, this writes >,
			// the escaped text and </HiCOMMENT>, then returns without writing any children. With
			// content null and no children, the result is <HiCOMMENT NameSpace="agent"/>.
			if (content != null) {
				strSimple.append(AbstractSchema.checkXMLContent(content));

				strSimple.append("</HiCOMMENT>");

				os_for_xml_generating.write(strSimple.toString().getBytes(
						"UTF-8"));
				return;
			}

			boolean closed = false;
			// Write Child Tag
			java.util.Vector<?> v = getChildren();
			int cNum = v.size();
			if (cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;

				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}

			// End Tag
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</HiCOMMENT>".getBytes("UTF-8"));
			}

		} catch (java.io.IOException e) {
			// I/O failures become ValidationException carrying only the exception's message.
			throw new ValidationException(e.getMessage());
		}
	}

}
