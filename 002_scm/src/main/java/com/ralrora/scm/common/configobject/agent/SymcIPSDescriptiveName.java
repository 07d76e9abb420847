/*
 * Wraps a single required text value for the agent namespace, carried as element content rather
 * than as an attribute. putTextContent fills it during SAX parsing and importFromElement fills it
 * from a DOM text node. exportToElement writes it back as a text node and doSerialize as raw UTF-8
 * XML; both call validate first, so both fail when the text is null.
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

public class SymcIPSDescriptiveName extends AbstractSchema {
	private static final long serialVersionUID = 1L;
	private String content;

	public SymcIPSDescriptiveName() {
		nameSpace = "agent";

	}

	public String getObjectTypeName() {
		return "SymcIPSDescriptiveName";
	}

	public String getContent() {
		return content;
	}

	public void setContent(String value) {
		if (this.isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		content = value;

	}

	public int getObjectType() {
		return 0x5013c;
	}

	public void validate() throws ValidationException {

		if (content == null)
			throw new ValidationException(
					"SymcIPSDescriptiveName: content is required!");

	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {

	}

	/**
	 * Each call replaces the stored text rather than appending to it.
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

	public void importFromElement(Element element) throws ValidationException {
		if (!"SymcIPSDescriptiveName".equals(element.getNodeName()))
			throw new ValidationException(
					"SymcIPSDescriptiveName: can't import element("
							+ element.getNodeName() + ")!");

		// A missing text node is an error, so an empty <SymcIPSDescriptiveName/> is rejected here
		// instead of importing as null content.
		Node childTextNode = XMLHelper.getTextNode(element);
		if (childTextNode == null)
			throw new ValidationException(
					"SymcIPSDescriptiveName: content is require!");
		content = childTextNode.getNodeValue();

	}

	public Element exportToElement(Document doc) throws ValidationException {
		this.validate();

		Element element = doc.createElement("SymcIPSDescriptiveName");

		if (content != null) {
			Node n = doc.createTextNode(content);
			element.appendChild(n);
		}

		Vector v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) (v.get(i));
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	/**
	 * Because validate has already rejected null content, the method always takes the text branch.
	 * It writes the start tag, '>', the text passed through checkXMLContent and the closing tag,
	 * then returns before the child loop.
	 */
	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		try {
			this.validate();

			StringBuffer strAttrs = new StringBuffer("<SymcIPSDescriptiveName ");

			if (nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"" + nameSpace + "\" ");
			// The start tag is written with its trailing space trimmed and without '>', because
			// strSimple supplies the '>' next.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
					"UTF-8"));
			StringBuffer strSimple = new StringBuffer(">");

			if (content != null) {
				strSimple.append(AbstractSchema.checkXMLContent(content));
				strSimple.append("</SymcIPSDescriptiveName>");
				os_for_xml_generating.write(strSimple.toString().getBytes(
						"UTF-8"));
				return;
			}

			boolean template = false;
			Vector v = this.getChildren();

			int cNum = v.size();
			if (cNum > 0) {
				os_for_xml_generating.write('>');
				template = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) (v.get(i));
					
					t.doSerialize(os_for_xml_generating);
				}
			}
			if (!template)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</SymcIPSDescriptiveName>".getBytes(
						"UTF-8"));
		} catch (IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}
}
